/*
 * Tells whether a context can still be used: an activity must be neither finishing nor destroyed.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * An activity is ready until it finishes; any other context always is.
     */
    public static boolean isReady(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A null context gives false; it is the only case where a non-activity context is not
        // ready.
        return context != null;
    }
}
