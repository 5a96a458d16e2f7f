package com.fenralor.gomapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The phone's account with the app's server, kept in the default SharedPreferences beside the
 * profile: the phone's id under PhoneId and the server's API URLs, built from api_base_url.
 */
public class AccountManager {

	private Context context;
	private SharedPreferences prefMang;

	public AccountManager(Context context) {
		this.context = context;
		prefMang = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isPhoneRegistered() {
		return prefMang.contains("PhoneId");
	}

	public void registerPhone() {
		prefMang.edit().putString("PhoneId", UUID.randomUUID().toString()).commit();
	}

	public void setApiUrls() {
		String baseUrl = context.getString(R.string.api_base_url);
		prefMang.edit()
				.putString("ApiUrlLogin", baseUrl + "login")
				.putString("ApiUrlRegisterUser", baseUrl + "users")
				.putString("ApiUrlUpload", baseUrl + "routes")
				.commit();
	}
}
