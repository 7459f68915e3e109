/*
 * Static helpers over Android services: a licence lookup, a sensor lookup, a manufacturer check,
 * and ways to start activities, open web pages and show alerts. Each mask overload takes the same
 * arguments plus a mask, and the mask's bits force the chosen arguments to their defaults before
 * the call is passed on.
 */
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
        // The answer comes entirely from LicenceChecker; nothing is checked here.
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
        // Only the device's manufacturer name is compared, ignoring case, against one fixed name;
        // no setting is read.
        return "samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * Outside an activity the intent always starts in a new task.
     */
    public static void startActivity(Context context, IntentLaunch launch) {
        // The intent is copied, so the flags added here never change the intent that launch holds.
        Intent intent = new Intent(launch.getIntent()).addFlags(launch.getFlags());
        // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so the flag
        // is forced there whatever isNewTask says.
        if (launch.isNewTask() || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, launch.getOptions());
    }

    /**
     * Opens the web page. newTask starts it in a new task, chooser lets the user pick the browser
     * and quiet keeps a missing browser from being reported.
     */
    public static void openUrl(Context context, String url, boolean newTask, boolean chooser, boolean quiet) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (chooser) {
            // The flags added below go on the chooser intent, because that is the intent that gets
            // started.
            intent = Intent.createChooser(intent, null);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            if (!quiet) {
                android.widget.Toast.makeText(context, e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    /** openUrl with the flags whose mask bits (1 newTask, 2 chooser, 3 quiet) are set left false. */
    public static void openUrl(Context context, String url, boolean newTask, boolean chooser, boolean quiet, int mask, Object marker) {
        // The bit values 2, 4 and 8 force newTask, chooser and quiet to false. For example, a mask
        // of 6 with all three true gives newTask false, chooser false and quiet true. The marker
        // is not read.
        openUrl(context, url, (mask & 2) == 0 && newTask, (mask & 4) == 0 && chooser, (mask & 8) == 0 && quiet);
    }

    /** A plain alert with an OK button; onOk runs when it is pressed. */
    public static void showAlert(Context context, String title, String message, android.content.DialogInterface.OnClickListener onOk) {
        new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    /** showAlert, with onOk left out (null) when mask bit 2 is set. */
    public static void showAlert(Context context, String title, String message, android.content.DialogInterface.OnClickListener onOk, int mask, Object marker) {
        // The bit with value 4 drops onOk, so the OK button then only closes the dialog.
        showAlert(context, title, message, (mask & 4) != 0 ? null : onOk);
    }
}
