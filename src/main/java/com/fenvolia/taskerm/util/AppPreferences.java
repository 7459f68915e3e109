/*
 * Reads and writes one flag in the preferences file named after the package plus "_preferences",
 * the name PreferenceManager's default preferences use. When the flag was never set, it reads
 * false.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the app keeps for itself.
 */
public final class AppPreferences {
    private static final String KEY_GOOGLE_DRIVE_FULL_ACCESS = "googleDriveFullAccess";

    private AppPreferences() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Whether Google Drive is used with the full drive scope rather than the file-only scopes.
    public static boolean isGoogleDriveFullAccess(Context context) {
        return getPreferences(context).getBoolean(KEY_GOOGLE_DRIVE_FULL_ACCESS, false);
    }

    public static void setGoogleDriveFullAccess(Context context, boolean fullAccess) {
        // apply saves in the background; isGoogleDriveFullAccess sees the new value at once.
        getPreferences(context).edit().putBoolean(KEY_GOOGLE_DRIVE_FULL_ACCESS, fullAccess).apply();
    }
}
