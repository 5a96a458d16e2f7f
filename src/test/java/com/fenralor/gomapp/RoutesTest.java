/*
 * Robolectric tests of routes. GPS fixes set on the shadow LocationManager become stops in a saved
 * file, and the saved routes list shows that file. The route's stops screen must fill missing
 * addresses through Geocoder, rewrite the file, load map previews through Picasso and open a
 * stop's schedule. OneLineGeocoder shadows Geocoder for the whole class, and its static timeOuts
 * count lets a test make the first lookups fail. capture and save tap the buttons that follow the
 * stop count label in its parent.
 */
package com.fenralor.gomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralor.gomapp.GoMappProtos.Upload.Route;
import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutesTest.OneLineGeocoder.class)
public class RoutesTest {

	/** Answers with a one-line address of the coordinates, after the given number of time-outs. */
	@Implements(Geocoder.class)
	public static class OneLineGeocoder {
		/**
		 * Decremented on every call. With 2, the first two calls throw, the third returns an
		 * address, and the count goes negative from then on.
		 */
		static int timeOuts;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int maxResults) throws IOException {
			if (timeOuts-- > 0) {
				throw new IOException("Timed out");
			}
			Address address = new Address(Locale.ENGLISH);
			// The line starts with the coordinates joined as text, so -33.92, 18.42 gives a line
			// that begins "-33.92 18.42", and each stop gets its own address.
			address.setAddressLine(0, lat + " " + lon + ", Cape Town");
			return Collections.singletonList(address);
		}
	}

	/** Sets the last GPS fix, or none, and taps Capture stop. */
	private void capture(NewRouteActivity newRoute, Location fix) {
		// A null fix makes getLastKnownLocation return null, which NewRouteActivity turns into the
		// no-fix toast.
		shadowOf((LocationManager) newRoute.getSystemService(Activity.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		((ViewGroup) newRoute.findViewById(R.id.txtvStopCount).getParent()).getChildAt(1).performClick();
	}

	private void save(NewRouteActivity newRoute) {
		((ViewGroup) newRoute.findViewById(R.id.txtvStopCount).getParent()).getChildAt(2).performClick();
	}

	private Location fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		return fix;
	}

	@Test
	public void capturedRouteIsSavedAndListed() {
		// Granted before setup, so onCreate skips its permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		NewRouteActivity newRoute = Robolectric.buildActivity(NewRouteActivity.class, MainActivityTest.fromStartScreen(0)).setup().get();
		capture(newRoute, fix(-33.92, 18.42));
		capture(newRoute, fix(-33.93, 18.43));
		// Both captures go into one builder. The label is stop_count filled with that builder's
		// count.
		assertEquals("Stops captured: 2", ((TextView) newRoute.findViewById(R.id.txtvStopCount)).getText().toString());
		save(newRoute);
		assertTrue(newRoute.isFinishing());

		String[] files = newRoute.fileList();
		// The save must be the only private file, named from the date and time, so it is files[0]
		// and list item 0.
		assertEquals(1, files.length);
		Route route = new FileHelper(newRoute).readRouteFile(files[0]);
		assertEquals(2, route.getStopCount());
		assertEquals(-33.93, route.getStop(1).getLat(), 0);
		assertEquals(18.43, route.getStop(1).getLon(), 0);

		SavedRoutesActivity saved = Robolectric.buildActivity(SavedRoutesActivity.class, MainActivityTest.fromStartScreen(1)).setup().get();
		assertEquals(1, saved.getListAdapter().getCount());
		assertEquals(files[0], saved.getListAdapter().getItem(0));
	}

	@Test
	public void noFixOrNoCaptureIsToldAndNothingIsWritten() {
		NewRouteActivity newRoute = Robolectric.buildActivity(NewRouteActivity.class, MainActivityTest.fromStartScreen(0)).setup().get();
		capture(newRoute, null);
		assertEquals(newRoute.getString(R.string.no_gps_fix), ShadowToast.getTextOfLatestToast());
		// Save with no captured stop finds currentCapture null. That shows the no-capture toast,
		// keeps the screen open and writes no file.
		save(newRoute);
		assertEquals(newRoute.getString(R.string.no_current_capture), ShadowToast.getTextOfLatestToast());
		assertFalse(newRoute.isFinishing());
		assertEquals(0, newRoute.fileList().length);
	}

	@Test
	public void savedRouteShowsAddressesAndMapsRewritesItsFileAndOpensAStopsSchedule() throws Exception {
		// The static map server can't be reached here: map requests are answered with a small bitmap.
		final List<String> mapRequests = new ArrayList<String>();
		// Must be set before any screen uses Picasso. Each http request is recorded and answered
		// with a 2x2 bitmap.
		Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
			public boolean canHandleRequest(Request data) {
				return "http".equals(data.uri.getScheme());
			}

			public Result load(Request request, int networkPolicy) {
				mapRequests.add(request.uri.toString());
				return new Result(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
			}
		}).build());
		FileHelper fileHelper = new FileHelper(RuntimeEnvironment.getApplication());
		// Stop 0 has an address and no coordinates. Stops 1 and 2 have coordinates and no address,
		// so only they need lookups.
		fileHelper.writeRouteFile(Route.newBuilder().addStop(Stop.newBuilder().setStopAddress("Station Road"))
				.addStop(Stop.newBuilder().setLat(-33.92).setLon(18.42))
				.addStop(Stop.newBuilder().setLat(-33.93).setLon(18.43)).build(), "Morning route");
		// The first two lookups fail, yet both addresses must be filled in the end.
		OneLineGeocoder.timeOuts = 2;

		SavedRoutesActivity saved = Robolectric.buildActivity(SavedRoutesActivity.class, MainActivityTest.fromStartScreen(1)).setup().visible().get();
		shadowOf(saved.getListView()).performItemClick(0);
		// Only created, so a row can be bound and recycled by hand before the screen starts.
		ActivityController<RouteStopsActivity> opening = Robolectric.buildActivity(RouteStopsActivity.class, shadowOf(saved).getNextStartedActivity()).create();
		ListView list = opening.get().getListView();
		// A row recycled before its lookup finishes shows the stop it is bound to then
		View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		RouteStopsActivity stops = opening.start().postCreate(null).resume().visible().get();
		ImageView preview = (ImageView) list.getChildAt(2).findViewById(R.id.imgvStopTimeItemLocationPreview);
		// Polls at most 200 times, each time sleeping 20 ms and idling the main looper 50 ms. It
		// stops once stop 2's preview has a drawable and its address is in the file.
		for (int i = 0; i < 200 && (preview.getDrawable() == null
				|| fileHelper.readRouteFile("Morning route").getStop(2).getStopAddress().isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}

		Route rewritten = fileHelper.readRouteFile("Morning route");
		// The addresses come from the shadow, so they show that each lookup used its own stop's
		// coordinates.
		assertEquals("-33.92 18.42, Cape Town", rewritten.getStop(1).getStopAddress());
		assertEquals("-33.93 18.43, Cape Town", rewritten.getStop(2).getStopAddress());
		// The row built for stop 1 was rebound to stop 0, so it must show stop 0's address, not
		// stop 1's lookup result.
		assertEquals("Station Road", ((TextView) recycled.findViewById(R.id.txtvStopTimeAddress)).getText().toString());
		for (int i = 0; i < 3; i++) {
			TextView address = (TextView) list.getChildAt(i).findViewById(R.id.txtvStopTimeAddress);
			assertEquals(rewritten.getStop(i).getStopAddress(), address.getText().toString());
		}
		// The recorded request must carry stop 2's coordinates as both centre and marker.
		assertTrue(mapRequests.contains("http://maps.google.com/maps/api/staticmap?center=-33.93,18.43"
				+ "&zoom=15&size=200x200&maptype=roadmap&markers=color:red%7Clabel:S%7C-33.93,18.43"));
		assertTrue(preview.getDrawable() != null);

		shadowOf(list).performItemClick(2);
		Intent scheduleIntent = shadowOf(stops).getNextStartedActivity();
		assertEquals(ScheduleActivity.class.getName(), scheduleIntent.getComponent().getClassName());
		// The Stop extra must parse to the rewritten stop 2, address included.
		assertEquals(rewritten.getStop(2), Stop.parseFrom(scheduleIntent.getByteArrayExtra("Stop")));
	}
}
