package com.fenralor.gomapp;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;
import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop.StopTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Stop passed in is only read once. Edits go to stopTimesListData, a separate list copied from
 * it.
 */
public class ListAdapterStopTimes extends ArrayAdapter<Stop> {

	private Context context;
	private int layoutResource;
	private List<StopTime> stopTimesListData;
	private Stop stop;

	public ListAdapterStopTimes(Context context, int layoutResource, Stop stop) {
		// No list is handed to ArrayAdapter, so its own storage stays empty. getCount and getView
		// work from stopTimesListData instead.
		super(context, layoutResource);

		this.context = context;
		this.layoutResource = layoutResource;
		this.stop = stop;
		// Copy initial data of Stop Times from stop
		stopTimesListData = new ArrayList<StopTime>(stop.getStopTimesList());
		
		// Test data set
		Toast.makeText(context, "Stop Times size: "+stopTimesListData.size(), Toast.LENGTH_SHORT).show();	
		
		// No Stop Times, add an empty stop time item
		if (stopTimesListData.size() == 0) {
			// This guarantees at least one row to type into.
			addStopTime(0);
		} 

		printDataSet();

	}

	public void printDataSet() {
		// Print out current data set
		for (int i = 0; i < stopTimesListData.size(); i++) {
			int stopTimeValue = stopTimesListData.get(i).getStopTime();
			Log.i("AddStopTimes", "StopTime Data " + i + ": " + stopTimeValue);
		}		
	}

	/**
	 * Appends an entry whose stop time is 0, the value that getView treats as not yet entered.
	 */
	public void addStopTime(int stopTime) {

		StopTime.Builder stopTimeBuilder = StopTime.newBuilder();
		stopTimeBuilder.setStopTime(0);
		StopTime newStopTimeItem = stopTimeBuilder.build();
		
		stopTimesListData.add(newStopTimeItem);
		notifyDataSetChanged();
		printDataSet();
	}

	public int getCount() {
		return stopTimesListData.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResource, null);
		}

		if (stopTimesListData.size() > 0) {
			
			final EditText etxtStopTime = (EditText)convertView.findViewById(R.id.etxtAddStopTimeItemValue);	
			
			Spinner spinner = (Spinner)convertView.findViewById(R.id.spnrAddStopTimeItemWaitingTimeValue);
			
			final StopTime finalStopTime = stopTimesListData.get(position);
			
			// Add the colon when two digits have been entered, and save the stop time
			TextWatcher txtWatcherColonAndSave = new TextWatcher() {				
				
				// Holds the text length from before the edit, so the colon is added only while the
				// text grows to two characters, not when deleting back down to two.
				private int length = 0;
				
				public void onTextChanged(CharSequence s, int start, int count, int after) {	
					
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					Log.d("AddStopTimes", "before text changed: "+s.toString());
					length = s.toString().length();
				}
				
				public void afterTextChanged(Editable s) {
					
					Log.d("AddStopTimes", "After text chnaged: "+s.toString());
					
					// Remove text listener to add a ':' to the end of stop time
					etxtStopTime.removeTextChangedListener(this);
					
					// Still adding text
					if (s.length() == 2 && length < s.length()) {
						// Add a ':' to the end of the edit text
						Log.d("AddStopTimes", "Colon triggered");
						// Typing "08" gives "08:". The watcher was removed above, so this append
						// does not re-enter afterTextChanged.
						s.append(":");
					}
					
					Log.i("AddStopTimes", "Trigger save time view position: " + position);
					
					// Fetch the stop time
					StopTime.Builder stopTimeBuilder = StopTime.newBuilder();
					String unformattedTime = s.toString().replace(":", "");
					// The colon is stripped and the digits are read as an int, so "08:30" is
					// stored as 830. An empty field is stored as 0, not yet entered.
					int stopTimeValue = unformattedTime.isEmpty() ? 0 : Integer.parseInt(unformattedTime);
					// Copying the bound StopTime keeps its other fields, and only stopTime is
					// replaced.
					stopTimeBuilder.mergeFrom(finalStopTime);
					stopTimeBuilder.setStopTime(stopTimeValue);
					StopTime stopTime = stopTimeBuilder.build();
					
					stopTimesListData.set(position, stopTime);
					
					// Set the text change listener again
					etxtStopTime.addTextChangedListener(this);
				}
			};
			
			// A recycled row still holds the watcher of the position it showed before
			etxtStopTime.removeTextChangedListener((TextWatcher) etxtStopTime.getTag());
			etxtStopTime.setTag(txtWatcherColonAndSave);
			etxtStopTime.addTextChangedListener(txtWatcherColonAndSave);			
			
			// A value of 0 means nothing has been entered yet, so the field is emptied.
			if (stopTimesListData.get(position).getStopTime() > 0) {
				Log.d("AddStopTimes", "Load saved item triggred: "+position);
				String unformattedTime = String.format(Locale.US, "%04d", stopTimesListData.get(position).getStopTime());
				String hours = "", mins = "", formattedTime = "";
				
				// Rebuilds the text from the stored int, padded to four digits. For example, 1545
				// becomes "15:45" and 830 becomes "08:30".
				hours = unformattedTime.substring(0,2);
				mins = unformattedTime.substring(2);
				formattedTime = hours+":"+mins;
				
				// The watcher is already attached, so this parses the text and stores it back into
				// the list.
				etxtStopTime.setText(formattedTime);
			} else {
				etxtStopTime.setText("");
			}
		}
		
		printDataSet();

		return convertView;
	}

}
