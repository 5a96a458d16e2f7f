/*
 * Binds a list of PeakTime items to rows that each hold two time fields, an on-peak switch, a
 * delete button and a hidden position label. Edits flow straight back into the list through text
 * watchers and a checked-change listener, each tied to the position the row was bound for. The
 * delete button's click reads that position back from the row's label and removes the item through
 * removePeakTime, which refreshes the list. getData hands back the very list passed in, with every
 * edit applied.
 */
package com.fenralor.gomapp;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ListAdapterPeakTimes extends ArrayAdapter<PeakTime> implements View.OnClickListener{

	private Context context;
	private int layoutResource;
	/**
	 * Held by reference, so add, remove and every edit also change the caller's list.
	 */
	private List<PeakTime> peakTimeData;
	/**
	 * Built once in the constructor and shared by both time fields of every row.
	 */
	private InputFilter timeInputFilter;
	
	public ListAdapterPeakTimes(Context context, int layoutResource,
			List<PeakTime> peakTimeData) {
		super(context, layoutResource, peakTimeData);
		this.context = context;
		this.layoutResource = layoutResource;
		this.peakTimeData = peakTimeData;
		
		createTimeFilter();
	}
	
	public void createTimeFilter() {
		timeInputFilter = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Only digits and ':' are accepted
				for (int i = start; i < end; i++) { 
			        if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != ':') { 
			            // Rejects the whole inserted run, so pasting "12a" drops all three
			            // characters, not just the letter.
			            return ""; 
			        } 
			    } 
			 
			    // Returning null keeps the input exactly as typed.
			    return null; 
			}
		};
		
	}
	
	public List<PeakTime> getData() {
		return peakTimeData;
	}
	
	public void addPeakTime(PeakTime newPeakTime) {
		peakTimeData.add(newPeakTime);
		// notifyDataSetChanged makes the list ask for the new count and bind its rows again.
		notifyDataSetChanged();
	}
	
	public void removePeakTime(int position) {
		// This is remove(int), so the item at that index goes and later items shift down one;
		// their rows are rebound with the new positions.
		peakTimeData.remove(position);
		notifyDataSetChanged();
	}

	
	public int getCount() {
		return peakTimeData.size();
	}

	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated with no parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResource, null);
		}

		if (peakTimeData.size() > 0) {
			
			EditText etxtFromTime = (EditText)convertView.findViewById(R.id.etxtPeakTimeItemFromValue);
			etxtFromTime.setFilters(new InputFilter[] { timeInputFilter });
			// The watchers are attached before the values are set below, so those setText calls
			// run afterTextChanged and store the trimmed text back into the item. Each watcher
			// writes to the item at the position captured when the row was bound, and is kept in
			// the field's tag so a recycled row drops the one of its old position.
			etxtFromTime.removeTextChangedListener((TextWatcher) etxtFromTime.getTag());
			TextWatcher fromTimeWatcher = new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				public void afterTextChanged(Editable s) {
					peakTimeData.get(position).setFromTime(s.toString().trim());					
				}
			};
			etxtFromTime.setTag(fromTimeWatcher);
			etxtFromTime.addTextChangedListener(fromTimeWatcher);
			
			EditText etxtToTime = (EditText)convertView.findViewById(R.id.etxtPeakTimeItemToValue);
			etxtToTime.setFilters(new InputFilter[] { timeInputFilter });
			etxtToTime.removeTextChangedListener((TextWatcher) etxtToTime.getTag());
			TextWatcher toTimeWatcher = new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				public void afterTextChanged(Editable s) {
					peakTimeData.get(position).setToTime(s.toString().trim());					
				}
			};
			etxtToTime.setTag(toTimeWatcher);
			etxtToTime.addTextChangedListener(toTimeWatcher);
			
            Switch sOnPeak = (Switch)convertView.findViewById(R.id.sPeakTimeValue);
            // Setting a new listener drops the one from the row's old position. It is set before
            // setChecked, so if that call flips the switch, it only writes the item's own value
            // back.
            sOnPeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					peakTimeData.get(position).setOnPeak(isChecked);					
				}
			});
            
            // Set the views with information
            etxtFromTime.setText(peakTimeData.get(position).getFromTime());
            etxtToTime.setText(peakTimeData.get(position).getToTime());
            sOnPeak.setChecked(peakTimeData.get(position).getOnPeak());
            
						
            ImageButton ibtnDelete = (ImageButton)convertView.findViewById(R.id.ibtnDeletePeakTime);
            // The adapter itself handles every delete button, and onClick works out which row was
            // pressed.
            ibtnDelete.setOnClickListener(this);
            
            TextView txtvItemPosition = (TextView)convertView.findViewById(R.id.txtvPeakTimeItemPosition);
            // Stored as text so onClick can read back the index this row was bound for.
            txtvItemPosition.setText(""+position);
            
		}

		return convertView;
	}

	public void onClick(View v) {
		// This only works if the button's direct parent also holds the position label.
		TextView txtvItemPosition = (TextView)((View)v.getParent()).findViewById(R.id.txtvPeakTimeItemPosition);
		int itemPosition = Integer.parseInt(txtvItemPosition.getText().toString());
		
		// Keeps at least one item: with one row left the delete is refused and a message is shown.
		if (getCount() > 1) {
			removePeakTime(itemPosition);
		} else {
			Toast.makeText(context, "At least one peak / off peak time is required", Toast.LENGTH_LONG).show();
		}
	}

}
