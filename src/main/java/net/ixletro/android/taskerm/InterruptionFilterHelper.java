/*
 * Reads and sets the Do Not Disturb interruption filter through NotificationManager. A caller can
 * save the filter with getCurrent and later put it back with restore.
 */
package net.ixletro.android.taskerm;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The device's Do Not Disturb interruption filter (NotificationManager.INTERRUPTION_FILTER_*).
 */
public final class InterruptionFilterHelper {
    private InterruptionFilterHelper() {
    }

    public static int getCurrent(Context context) {
        return context.getSystemService(NotificationManager.class).getCurrentInterruptionFilter();
    }

    /** Sets the filter back to filter when it has changed. */
    public static void restore(Context context, int filter) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Writes only when the value differs, so an unchanged filter makes no set call.
        if (manager.getCurrentInterruptionFilter() != filter) {
            manager.setInterruptionFilter(filter);
        }
    }
}
