/*
 * Home screen: on creation it registers the phone through AccountManager when needed, sets the API
 * URLs, goes full screen and shows the saved profile picture. Buttons and menu items each start
 * another activity and leave this one underneath. The picture comes from the "ProfilePicUri"
 * preference that ProfileActivity writes, and onResume reads it again so a newly chosen picture
 * shows on return.
 */
package com.fenralor.gomapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class MainActivity extends Activity {

	private ImageView ivProfilePic;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// registerPhone runs only when isPhoneRegistered reports false, while setApiUrls runs on
		// every creation.
		AccountManager accMang = new AccountManager(this);
		
		// Check if phone has been registered
		if (!accMang.isPhoneRegistered()) {
			
			// Register phone
			accMang.registerPhone();
			
		}
		
		// Set the API URLs
		accMang.setApiUrls();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Load user profile picture, if any
		String profilePicUriString = PreferenceManager.getDefaultSharedPreferences(this).getString("ProfilePicUri", "");
		ivProfilePic = (ImageView)findViewById(R.id.profileImageMain);
		
		// An empty string is the default when no picture was ever saved, and then the layout's own
		// image stays.
		if (profilePicUriString != ""){
			ivProfilePic.setImageURI(Uri.parse(profilePicUriString));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.menu_signup:
			Intent signUpIntent = new Intent(this, RegisterUserActivity.class);
			startActivity(signUpIntent);
			break;
		case R.id.menu_profile:
			Intent profileIntent = new Intent(this, ProfileActivity.class);
			startActivity(profileIntent);
			break;
		default:
			Log.w("MainActivity", "Option Menu item not detected");
			break;
		}		
		
		// The superclass's answer is returned after the chosen activity starts, so an unknown item
		// is only logged.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Repeats the load from onCreate, because coming back from ProfileActivity resumes this
	 * activity without creating it again.
	 */
	protected void onResume() {
		// Load user profile picture, if any
		String profilePicUriString = PreferenceManager.getDefaultSharedPreferences(this).getString("ProfilePicUri", "");
		ivProfilePic = (ImageView)findViewById(R.id.profileImageMain);
		
		if (profilePicUriString != ""){
			ivProfilePic.setImageURI(Uri.parse(profilePicUriString));
		}
		
		super.onResume();
	}

	/**
	 * Each click handler below ignores the clicked View and starts one activity.
	 */
	public void onClickNewRoute(View view) {

		Intent planningIntent = new Intent(this, NewRouteActivity.class);
		startActivity(planningIntent);
	}
	
	public void onClickSavedRoutes(View view) {

		Intent savedRoutes = new Intent(this, SavedRoutesActivity.class);
		startActivity(savedRoutes);
	}
	
	public void onClickUpload(View view){
		
		Intent uploadIntent = new Intent(this, UploadActivity.class);
		startActivity(uploadIntent);
	}
	
	public void onClickRoutesNearMe(View view){
		
		Intent routesIntent = new Intent(this, GoogleMapActivity.class);
		startActivity(routesIntent);
	}
	
	public void onClickProfile(View view){
		
		Intent profileIntent = new Intent(this, ProfileActivity.class); 
		startActivity(profileIntent);
	}
	
	public void onClickTestSchedule(View view){
		Intent testScheduleIntent = new Intent(this, ScheduleActivity.class);
		startActivity(testScheduleIntent);
	}

}
