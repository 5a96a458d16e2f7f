package com.fenralor.gomapp;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenralor.gomapp.GoMappProtos.Upload.Route;

/**
 * The stops of one saved route, named by the RouteFileName extra; tapping a stop opens its
 * schedule, with the stop in the Stop extra.
 */
public class RouteStopsActivity extends ListActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String routeFileName = getIntent().getStringExtra("RouteFileName");
		Route route = new FileHelper(this).readRouteFile(routeFileName);
		setListAdapter(new ListAdapterStops(this, R.layout.list_item_stop, route.getStopList(), route, routeFileName));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent scheduleIntent = new Intent(this, ScheduleActivity.class);
		scheduleIntent.putExtra("Stop", ((ListAdapterStops) getListAdapter()).getStopData(position).toByteArray());
		startActivity(scheduleIntent);
	}
}
