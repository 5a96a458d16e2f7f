package com.fenralor.gomapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralor.gomapp.GoMappProtos.Upload.Route;
import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Captures a route one stop at a time from the phone's last GPS fix and saves it in a file of its
 * own, named from the date and time. Each button's onClick method is named from the layout.
 */
public class NewRouteActivity extends Activity {

	private Route.Builder currentCapture = null;
	private TextView txtvStopCount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_route);
		txtvStopCount = (TextView) findViewById(R.id.txtvStopCount);

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	/**
	 * A fix that can't be read for want of the location permission counts as no fix.
	 */
	private Location getGPSFix() throws NoGPSFixException {
		LocationManager locMang = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = locMang.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException se) {
		}
		if (fix == null) {
			throw new NoGPSFixException();
		}
		return fix;
	}

	private Route getCurrentCapture() throws NoCurrentCaptureException {
		if (currentCapture == null) {
			throw new NoCurrentCaptureException();
		}
		return currentCapture.build();
	}

	public void onClickCaptureStop(View view) {
		try {
			Location fix = getGPSFix();
			if (currentCapture == null) {
				currentCapture = Route.newBuilder();
			}
			currentCapture.addStop(Stop.newBuilder().setLat(fix.getLatitude()).setLon(fix.getLongitude()));
			txtvStopCount.setText(getString(R.string.stop_count, currentCapture.getStopCount()));
		} catch (NoGPSFixException e) {
			Toast.makeText(this, R.string.no_gps_fix, Toast.LENGTH_LONG).show();
		}
	}

	public void onClickSaveRoute(View view) {
		try {
			Route route = getCurrentCapture();
			String routeFileName = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(new Date());
			new FileHelper(this).writeRouteFile(route, routeFileName);
			finish();
		} catch (NoCurrentCaptureException e) {
			Toast.makeText(this, R.string.no_current_capture, Toast.LENGTH_LONG).show();
		}
	}
}
