package com.fenralor.gomapp;

import android.app.Activity;

public class NewRouteActivity extends Activity {
}
