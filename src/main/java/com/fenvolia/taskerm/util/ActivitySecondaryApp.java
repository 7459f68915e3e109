/*
 * Has no layout: onCreate calls super, fires the event with this activity as context, then
 * finishes, so nothing stays on screen.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolia.taskerm.event.app.SecondaryAppOpenedTriggerKt;

/**
 * The screen the system opens as the app's secondary app (e.g. on a double tap of home): it fires
 * the Secondary App Opened event and closes.
 */
public class ActivitySecondaryApp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecondaryAppOpenedTriggerKt.fireSecondaryAppOpened(this);
        finish();
    }
}
