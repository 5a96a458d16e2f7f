package com.fenralor.gomapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for sign-in with the app's server, which can't be reached here.
 * It only opens and says so.
 */
public class LoginActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txtvInfo = new TextView(this);
		txtvInfo.setText(R.string.no_server);
		setContentView(txtvInfo);
	}
}
