/*
 * Base class that keeps the Activity given at construction and returns it from getActivity;
 * TaskerDialog builds on it.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

public class ActivityHolder {
    private final Activity activity;

    public final Activity getActivity() {
        return this.activity;
    }

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
