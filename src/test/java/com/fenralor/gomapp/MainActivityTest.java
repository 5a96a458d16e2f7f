/*
 * Robolectric tests of the start screen: the first start stores a phone id and the API URLs, each
 * menu item and button opens its screen, and a picture URI stored in preferences shows on resume.
 * fromStartScreen and pictureUri are also used by the other test classes, which reach their
 * screens through the start screen's buttons and use the PNG as a picked picture.
 */
package com.fenralor.gomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Kept in the start screen's button order, so entry i is the screen that fromStartScreen(i)
	 * must open; entry 5 opens ScheduleActivity with no Stop extra.
	 */
	static final Class<?>[] BUTTON_SCREENS = { NewRouteActivity.class, SavedRoutesActivity.class, UploadActivity.class,
			GoogleMapActivity.class, ProfileActivity.class, ScheduleActivity.class };

	/** Starts the app and taps the start screen's button at the given index (0: New route). */
	static Intent fromStartScreen(int button) {
		// Each call sets up a new start screen. The buttons follow the profile picture in its
		// parent, hence child button + 1.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.profileImageMain).getParent()).getChildAt(button + 1).performClick();
		// Returns the intent the tap started. Nothing runs it, so the caller builds the target
		// activity with it.
		return shadowOf(main).getNextStartedActivity();
	}

	/** A real PNG file, as a gallery pick would hand over. */
	static Uri pictureUri() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		// Compressed as a real PNG, so the file decodes when a screen loads it from its URI.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	@Test
	public void firstStartRegistersThePhoneOnceAndSetsTheApiUrls() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(MainActivity.class).setup();
		String phoneId = prefs.getString("PhoneId", null);
		assertNotNull(phoneId);
		assertEquals("http://localhost:8080/api/login", prefs.getString("ApiUrlLogin", null));

		// Only ApiUrlLogin is removed before the second start, so the check shows that the id
		// survives a restart while the URLs are written again.
		prefs.edit().remove("ApiUrlLogin").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(phoneId, prefs.getString("PhoneId", null));
		assertNotNull(prefs.getString("ApiUrlLogin", null));
	}

	@Test
	public void menuItemsAndButtonsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] items = { R.id.menu_login, R.id.menu_signup, R.id.menu_profile };
		Class<?>[] screens = { LoginActivity.class, RegisterUserActivity.class, ProfileActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.onOptionsItemSelected(new RoboMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// Setting up each started screen checks that it builds and opens without throwing.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
		}
		for (int i = 0; i < BUTTON_SCREENS.length; i++) {
			assertEquals(BUTTON_SCREENS[i].getName(), fromStartScreen(i).getComponent().getClassName());
			Robolectric.buildActivity(BUTTON_SCREENS[i].asSubclass(Activity.class)).setup();
		}
	}

	@Test
	public void savedPictureShowsOnResume() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView picture = (ImageView) controller.get().findViewById(R.id.profileImageMain);
		// No picture is stored yet, so none is shown.
		assertNull(picture.getDrawable());

		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
				.putString("ProfilePicUri", pictureUri().toString()).commit();
		// Only pause and resume run between storing the URI and the check, so the picture must be
		// read on resume as well as on create.
		controller.pause().resume();
		assertNotNull(picture.getDrawable());
	}
}
