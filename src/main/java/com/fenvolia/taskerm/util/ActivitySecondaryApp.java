package com.fenvolia.taskerm.util;

import android.app.Activity;

/**
 * The screen the system opens as the app's secondary app.
 */
public class ActivitySecondaryApp extends Activity {
}
