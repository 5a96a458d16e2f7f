package com.fenralor.gomapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the map of routes near the phone, which needs Google's Maps SDK (no registry here serves it).
 * It only opens and says so.
 */
public class GoogleMapActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txtvInfo = new TextView(this);
		txtvInfo.setText(R.string.no_maps);
		setContentView(txtvInfo);
	}
}
