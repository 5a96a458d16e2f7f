package com.fenralor.gomapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * The times of a stop and the peak / off-peak times. The stop comes in the Stop extra from a
 * route's stops; opened from the start screen, it is an empty stop. Each Add button's onClick
 * method is named from the layout.
 */
public class ScheduleActivity extends Activity {

	private ListAdapterStopTimes stopTimesAdapter;
	private ListAdapterPeakTimes peakTimesAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		Stop stop = Stop.getDefaultInstance();
		byte[] stopData = getIntent().getByteArrayExtra("Stop");
		if (stopData != null) {
			try {
				stop = Stop.parseFrom(stopData);
			} catch (InvalidProtocolBufferException e) {
				Log.e("ScheduleActivity", "Stop not read", e);
			}
		}
		stopTimesAdapter = new ListAdapterStopTimes(this, R.layout.list_item_stop_time, stop);
		((ListView) findViewById(R.id.lvStopTimes)).setAdapter(stopTimesAdapter);

		// The delete button keeps at least one peak time, so the list starts with one
		List<PeakTime> peakTimes = new ArrayList<PeakTime>();
		peakTimes.add(new PeakTime());
		peakTimesAdapter = new ListAdapterPeakTimes(this, R.layout.list_item_peak_time, peakTimes);
		((ListView) findViewById(R.id.lvPeakTimes)).setAdapter(peakTimesAdapter);
	}

	public void onClickAddStopTime(View view) {
		stopTimesAdapter.addStopTime(0);
	}

	public void onClickAddPeakTime(View view) {
		peakTimesAdapter.addPeakTime(new PeakTime());
	}
}
