/*
 * Profile editor backed by the default shared preferences: onCreate fills the name, surname, email
 * and number fields and the picture from the keys "Name", "Surname", "Email", "Number" and
 * "ProfilePicUri". A picture is picked through the system document picker and comes back in
 * onActivityResult, which only shows it and keeps it in selectedImage. Nothing is written until
 * save, which stores all four fields, plus the picture if one was picked, and then closes. Cancel
 * closes without writing.
 */
package com.fenralor.gomapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ProfileActivity extends Activity {

	private EditText etxtName;
	private EditText etxtSurname;
	private EditText etxtEmail;
	private EditText etxtNumber;
	private ImageView ivProfilePic;
	private SharedPreferences prefMang;

	/**
	 * Stays null unless a pick succeeded, so a save leaves the stored picture untouched.
	 */
	private Uri selectedImage = null;
	/**
	 * Matched against the request code in onActivityResult to recognise the picker's result.
	 */
	private int REQ_CODE_GALLERY_IMAGE = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Find views
		etxtName = (EditText) findViewById(R.id.etxtName);
		etxtSurname = (EditText) findViewById(R.id.etxtSurname);
		etxtEmail = (EditText) findViewById(R.id.etxtEmail);
		etxtNumber = (EditText) findViewById(R.id.etxtNumber);
		ivProfilePic = (ImageView) findViewById(R.id.profileImage);

		// Get default preference
		prefMang = PreferenceManager.getDefaultSharedPreferences(this);

		// Fetch profile information
		String name = prefMang.getString("Name", "");
		String surname = prefMang.getString("Surname", "");
		String number = prefMang.getString("Number", "");
		String email = prefMang.getString("Email", "");
		String profilePicUriString = prefMang
				.getString("ProfilePicUri", "");

		// Fill text fields
		etxtName.setText(name);
		etxtSurname.setText(surname);
		etxtNumber.setText(number);
		etxtEmail.setText(email);

		if (profilePicUriString != "") {
			ivProfilePic.setImageURI(Uri.parse(profilePicUriString));
		}
	}

	public void onClickProfilePic(View view) {
		// ACTION_OPEN_DOCUMENT returns a document URI that can be given a persistable permission,
		// which onActivityResult takes.
		Intent gallIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		gallIntent.setType("image/*");
		startActivityForResult(gallIntent, REQ_CODE_GALLERY_IMAGE);
	}

	public void onClickCancelProfile(View view) {

		Toast.makeText(this, "Changes Aborted", Toast.LENGTH_LONG).show();
		finish();
	}

	public void onClickSaveProfile(View view) {

		// Save information input into profile fields
		prefMang.edit()
				.putString("Name", etxtName.getText().toString()).commit();
		prefMang.edit()
				.putString("Surname", etxtSurname.getText().toString()).commit();
		prefMang.edit()
				.putString("Email", etxtEmail.getText().toString()).commit();
		prefMang.edit()
				.putString("Number", etxtNumber.getText().toString()).commit();
		if (selectedImage != null)
			prefMang.edit()
					.putString("ProfilePicUri", selectedImage.toString())
					.commit();

		Toast.makeText(this, "Changes Saved", Toast.LENGTH_LONG).show();
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or any other request, leaves selectedImage and the shown picture as
		// they were.
		if (resultCode == RESULT_OK && requestCode == REQ_CODE_GALLERY_IMAGE && data != null) {
			// Show the selected image
			selectedImage = data.getData();
			// The saved address must still be readable after the app restarts
			getContentResolver().takePersistableUriPermission(selectedImage, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			ivProfilePic.setImageURI(selectedImage);
		}
	}
}
