/*
 * Robolectric tests of the profile screen, opened from the start screen's button at index 4. Save
 * must store the four typed fields and a picked picture in the default SharedPreferences, and both
 * screens must show them afterwards. A cancelled pick or Cancel must store nothing. Field i is
 * stored under KEYS[i] and read from view FIELDS[i], so the two arrays must stay in step.
 */
package com.fenralor.gomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {

	private static final String[] KEYS = { "Name", "Surname", "Email", "Number" };
	private static final int[] FIELDS = { R.id.etxtName, R.id.etxtSurname, R.id.etxtEmail, R.id.etxtNumber };

	/**
	 * The same default preferences the activities read and write, reached through the application.
	 */
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private ProfileActivity openProfile() {
		// Builds the profile with the intent that the start screen's tap started, not with a bare
		// intent.
		return Robolectric.buildActivity(ProfileActivity.class, MainActivityTest.fromStartScreen(4)).setup().get();
	}

	private EditText field(Activity profile, int i) {
		return (EditText) profile.findViewById(FIELDS[i]);
	}

	/** Taps the picture and answers the image request with the given result. */
	private Uri pick(ProfileActivity profile, int resultCode) throws Exception {
		profile.findViewById(R.id.profileImage).performClick();
		// The tap must start an ACTION_OPEN_DOCUMENT request. The result goes back to that same
		// request and carries a real PNG's URI even when the code is RESULT_CANCELED.
		Intent request = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		Uri picture = MainActivityTest.pictureUri();
		shadowOf(profile).receiveResult(request, resultCode, new Intent().setData(picture));
		return picture;
	}

	/** Save is the first button under the fields, Cancel the second. */
	private void clickButton(ProfileActivity profile, int index) {
		// The buttons are found as the last child of the fields' parent, reached through the
		// Number field, so the layout must keep them there.
		ViewGroup fields = (ViewGroup) profile.findViewById(R.id.etxtNumber).getParent();
		((ViewGroup) fields.getChildAt(fields.getChildCount() - 1)).getChildAt(index).performClick();
	}

	@Test
	public void saveStoresFieldsAndPickedPictureThatTheProfileAndStartScreenShow() throws Exception {
		ProfileActivity profile = openProfile();
		Uri picture = pick(profile, Activity.RESULT_OK);
		assertNotNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
		for (int i = 0; i < KEYS.length; i++) {
			// Each field gets its own value, its key plus " typed", so a value stored under the
			// wrong key fails below.
			field(profile, i).setText(KEYS[i] + " typed");
		}
		clickButton(profile, 0);

		assertEquals("Changes Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		for (String key : KEYS) {
			assertEquals(key + " typed", prefs.getString(key, ""));
		}
		assertEquals(picture.toString(), prefs.getString("ProfilePicUri", ""));
		// Save must also have taken a persistable permission on the picked URI, the first one
		// held.
		assertEquals(picture, profile.getContentResolver().getPersistedUriPermissions().get(0).getUri());
		// A new profile and a new start screen must both read the stored values back.
		profile = openProfile();
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(KEYS[i] + " typed", field(profile, i).getText().toString());
		}
		assertNotNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(((ImageView) main.findViewById(R.id.profileImageMain)).getDrawable());
	}

	@Test
	public void cancelledPickAndCancelStoreNothing() throws Exception {
		ProfileActivity profile = openProfile();
		// The cancelled result still carries a URI, which must neither show nor be stored on Save.
		pick(profile, Activity.RESULT_CANCELED);
		assertNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
		clickButton(profile, 0);
		assertFalse(prefs.contains("ProfilePicUri"));

		profile = openProfile();
		pick(profile, Activity.RESULT_OK);
		field(profile, 0).setText("Changed");
		// Cancel after a pick and a changed name must finish the screen and store nothing.
		clickButton(profile, 1);
		assertEquals("Changes Aborted", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		assertEquals("", prefs.getString("Name", ""));
		assertFalse(prefs.contains("ProfilePicUri"));
	}
}
