package com.fenralor.gomapp;

import android.content.Context;
import android.util.Log;

import com.fenralor.gomapp.GoMappProtos.Upload.Route;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each route in a file of its own among the app's private files.
 */
public class FileHelper {

	private Context context;

	public FileHelper(Context context) {
		this.context = context;
	}

	public void writeRouteFile(Route route, String fileName) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			route.writeTo(out);
			out.close();
		} catch (IOException e) {
			Log.e("FileHelper", "Route file not written: " + fileName, e);
		}
	}

	/**
	 * An unreadable file gives a route with no stops.
	 */
	public Route readRouteFile(String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			Route route = Route.parseFrom(in);
			in.close();
			return route;
		} catch (IOException e) {
			Log.e("FileHelper", "Route file not read: " + fileName, e);
			return Route.getDefaultInstance();
		}
	}
}
