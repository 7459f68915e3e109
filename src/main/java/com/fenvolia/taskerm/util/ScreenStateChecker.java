/*
 * Asks PowerManager, through the context given at construction, whether the device is interactive.
 * The service is fetched again on every call.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Tells whether the device's screen is on (the device is interactive).
 */
public final class ScreenStateChecker {
    private final Context context;

    public ScreenStateChecker(Context context) {
        this.context = context;
    }

    public boolean isScreenOn() {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
