package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.license.LicenceChecker;

public final class SystemServices {
    private SystemServices() {
    }

    /**
     * True only when the last licence check that the server answered said licensed.
     */
    public static boolean isAppLicensed(Context context) {
        return LicenceChecker.Companion.wasLicensed(context);
    }

    /**
     * Null on a device without sensors.
     */
    public static android.hardware.SensorManager getSensorManager(Context context) {
        return (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Whether the device has the double-tap-home shortcut (System "double_tab_launch_component"):
     * Samsung's devices do.
     */
    public static boolean supportsDoubleTapHome(Context context) {
        return "samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * Outside an activity the intent always starts in a new task.
     */
    public static void startActivity(Context context, IntentLaunch launch) {
        Intent intent = new Intent(launch.getIntent()).addFlags(launch.getFlags());
        if (launch.isNewTask() || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, launch.getOptions());
    }
}
