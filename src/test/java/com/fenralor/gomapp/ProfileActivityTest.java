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

	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Opens the profile from the start screen's Profile button. */
	private ProfileActivity openProfile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) main.findViewById(R.id.profileImageMain).getParent();
		buttons.getChildAt(5).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** Taps the picture and answers the image request with the given result. */
	private Uri pick(ProfileActivity profile, int resultCode) throws Exception {
		profile.findViewById(R.id.profileImage).performClick();
		Intent request = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		Uri picture = MainActivityTest.pictureUri();
		shadowOf(profile).receiveResult(request, resultCode, new Intent().setData(picture));
		return picture;
	}

	@Test
	public void showsTheSavedProfile() throws Exception {
		prefs.edit().putString("Name", "Ada").putString("Surname", "Lovelace").putString("Email", "ada@example.com")
				.putString("Number", "0123").putString("ProfilePicUri", MainActivityTest.pictureUri().toString()).commit();
		ProfileActivity profile = openProfile();
		assertEquals("Ada", text(profile, R.id.etxtName));
		assertEquals("Lovelace", text(profile, R.id.etxtSurname));
		assertEquals("ada@example.com", text(profile, R.id.etxtEmail));
		assertEquals("0123", text(profile, R.id.etxtNumber));
		assertNotNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
	}

	@Test
	public void saveStoresFieldsAndPickedPictureForTheStartScreen() throws Exception {
		ProfileActivity profile = openProfile();
		Uri picture = pick(profile, Activity.RESULT_OK);
		assertNotNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
		((EditText) profile.findViewById(R.id.etxtName)).setText("Grace");
		((EditText) profile.findViewById(R.id.etxtSurname)).setText("Hopper");
		((EditText) profile.findViewById(R.id.etxtEmail)).setText("grace@example.com");
		((EditText) profile.findViewById(R.id.etxtNumber)).setText("555");
		clickButton(profile, 0);

		assertEquals("Changes Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		assertEquals("Grace", prefs.getString("Name", ""));
		assertEquals("Hopper", prefs.getString("Surname", ""));
		assertEquals("grace@example.com", prefs.getString("Email", ""));
		assertEquals("555", prefs.getString("Number", ""));
		assertEquals(picture.toString(), prefs.getString("ProfilePicUri", ""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(((ImageView) main.findViewById(R.id.profileImageMain)).getDrawable());
	}

	@Test
	public void cancelledPickAndCancelStoreNothing() throws Exception {
		ProfileActivity profile = openProfile();
		pick(profile, Activity.RESULT_CANCELED);
		assertNull(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable());
		clickButton(profile, 0);
		assertFalse(prefs.contains("ProfilePicUri"));

		profile = openProfile();
		pick(profile, Activity.RESULT_OK);
		((EditText) profile.findViewById(R.id.etxtName)).setText("Changed");
		clickButton(profile, 1);
		assertEquals("Changes Aborted", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		assertEquals("", prefs.getString("Name", ""));
		assertFalse(prefs.contains("ProfilePicUri"));
	}

	/** Save is the first button under the fields, Cancel the second. */
	private void clickButton(ProfileActivity profile, int index) {
		ViewGroup fields = (ViewGroup) profile.findViewById(R.id.etxtNumber).getParent();
		ViewGroup buttons = (ViewGroup) fields.getChildAt(fields.getChildCount() - 1);
		buttons.getChildAt(index).performClick();
	}
}
