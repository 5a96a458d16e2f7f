/*
 * Lists every file in the app's private files as a saved route by name, and opens
 * RouteStopsActivity for the tapped name through the RouteFileName extra.
 */
package com.fenralor.gomapp;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the saved route files; tapping one opens its stops.
 */
public class SavedRoutesActivity extends ListActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fileList() is read only here, so a route saved while this screen stays open is listed
		// only after it is created again.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileList()));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent stopsIntent = new Intent(this, RouteStopsActivity.class);
		stopsIntent.putExtra("RouteFileName", (String) getListAdapter().getItem(position));
		startActivity(stopsIntent);
	}
}
