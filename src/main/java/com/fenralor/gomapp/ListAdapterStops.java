package com.fenralor.gomapp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralor.gomapp.GoMappProtos.Upload.Route;
import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over a copy of the route's stops. Addresses found by reverse geocoding go into this
 * copy, and the whole route is saved to ROUTE_FILE_NAME once no lookup is still running.
 */
public class ListAdapterStops extends ArrayAdapter<Stop> {

	private Context context;
	private int layoutResource;
	private List<Stop> stopListData;

	private List<View> lstViews = new ArrayList<View>();
	private final String ROUTE_FILE_NAME;
	private Route routeData;
	private int pendingLookups = 0;

	public ListAdapterStops(Context context, int resource,
			List<Stop> stopListData, Route route, String routeFileName) {

		// No list is passed to ArrayAdapter, so getCount and getStopData read stopListData
		// instead.
		super(context, resource);

		this.context = context;
		this.layoutResource = resource;
		this.stopListData = new ArrayList<Stop>(stopListData);
		this.routeData = route;

		this.ROUTE_FILE_NAME = routeFileName;

	}

	public int getCount() {
		return stopListData.size();
	}
	
	public Stop getStopData(int position) {
		return stopListData.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResource, null);
		}

		final TextView txtvStopName = (TextView) convertView
				.findViewById(R.id.txtvStopTimeItemName);
		final TextView txtvStopAddress = (TextView) convertView
				.findViewById(R.id.txtvStopTimeAddress);
		final ImageView imgvStopMapPreview = (ImageView) convertView
				.findViewById(R.id.imgvStopTimeItemLocationPreview);

		txtvStopName.setText("Unkown");
		// Tells a finished lookup whether this row still shows its stop
		txtvStopAddress.setTag(position);

		
		// Check if stop address is loaded
		if (stopListData.get(position).getStopAddress().isEmpty()) {
			// Get address of current stop position
			txtvStopAddress.setText("Searching...");
			
			// The provider string is only a label; the coordinates come from the stop.
			Location addressLoc = new Location("RouteFile");
			addressLoc.setLatitude(stopListData.get(position).getLat());
			addressLoc.setLongitude(stopListData.get(position).getLon());
			
			// Geocoder blocks, so it runs in the background. onPostExecute runs on the UI thread,
			// where the list and the view are updated. Every bind of a row that still has no
			// address starts another task.
			pendingLookups++;
			new AsyncTask<Location, Void, String>() {
				
				protected String doInBackground(Location... location) {
					
					return revereseGeoAddress(location[0]);	
				}		
				
				protected void onPostExecute(String addressResult) {
					
					// Add address to stop
					Stop oldStop = stopListData.get(position);
					Stop.Builder stopBuilder = Stop.newBuilder();
					stopBuilder.mergeFrom(oldStop);
					stopBuilder.setStopAddress(addressResult);
					Stop newStop = stopBuilder.build();
					
					stopListData.set(position, newStop);
					
					if (txtvStopAddress.getTag().equals(position)) {
						txtvStopAddress.setText(stopListData.get(position).getStopAddress());
					}
					
					// Write address to file to save for later
					cacheAddress(position);
					
					super.onPostExecute(addressResult);
				}
				
			}.execute(addressLoc);
			
		} else {
			txtvStopAddress.setText(stopListData.get(position).getStopAddress());
		}
		
		// Selection is what lets a TextView set to marquee ellipsizing scroll long addresses.
		txtvStopAddress.setSelected(true);
		
		// Builds a 200x200 roadmap at zoom 15 centred on the stop, with a red marker labelled S.
		// "%7C" is a URL-encoded '|'.
		Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center="+stopListData.get(position).getLat()+","+stopListData.get(position).getLon()+
				"&zoom=15&size=200x200&maptype=roadmap&markers=color:red%7Clabel:S%7C"
				+stopListData.get(position).getLat()+","+stopListData.get(position).getLon()).into(imgvStopMapPreview);
		

		return convertView;
		
	}

	private String revereseGeoAddress(Location location) {
		// Defaults to 5 retries.
		return revereseGeoAddress(location, 5);
	}

	private String revereseGeoAddress(Location location, int retries) {
		
		String formattedAddress = "No Address found.";

		Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
		
		try {
			List<Address> addresses = geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);

			if (addresses != null && !addresses.isEmpty()) {
				Address fetchedAddress = addresses.get(0);
				// Address Lines here are separated by commas
				// Need a for loop to iterate each address lines and construct
				// readable address
				formattedAddress = "";
				for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {

					if (i == fetchedAddress.getMaxAddressLineIndex()) {
						formattedAddress += fetchedAddress.getAddressLine(i);
					} else {
						formattedAddress += fetchedAddress.getAddressLine(i)
								+ ", ";
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();

			// Only IOExceptions whose message contains "Timed out" are retried, recursively. With
			// 5 retries that is at most 6 lookups in total; any other IOException keeps the
			// default text.
			if (ioe.getMessage().contains("Timed out")) {
				// Keep trying to retrieve address until retries is not greater
				// than 0
				if (retries > 0) {
					formattedAddress = revereseGeoAddress(location, retries - 1);
				}
			}
		}

		return formattedAddress;
	}	

	/**
	 * The file is written only when no other lookup is still running. Every address found so far
	 * goes out in that same write.
	 */
	private void cacheAddress(int position) {
		
		/*===========================================
		 * 
		 * First save the stops with the additional address data to the route object 
		 * 
		===========================================*/
		
		// If no other address lookup is still running then route is done loading & ready to update
		if (--pendingLookups == 0) {
			FileHelper fileHlp = new FileHelper(context);
			
			Route.Builder routeBuilder = Route.newBuilder();
			routeBuilder.mergeFrom(routeData);
			// Clearing first replaces the stops instead of appending, which would duplicate them.
			routeBuilder.clearStop();
			routeBuilder.addAllStop(stopListData);
			
			routeData = routeBuilder.build();
			
			fileHlp.writeRouteFile(routeData, ROUTE_FILE_NAME);
		}				
	}
}
