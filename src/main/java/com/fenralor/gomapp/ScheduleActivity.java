package com.fenralor.gomapp;

import android.app.Activity;

public class ScheduleActivity extends Activity {
}
