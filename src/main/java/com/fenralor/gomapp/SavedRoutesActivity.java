package com.fenralor.gomapp;

import android.app.Activity;

public class SavedRoutesActivity extends Activity {
}
