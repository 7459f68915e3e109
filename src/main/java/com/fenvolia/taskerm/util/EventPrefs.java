/*
 * Writes the picked type under "lastType" in the "event_prefs" file; apply saves it in the
 * background.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

/**
 * Remembers the event type the user picked last.
 */
public final class EventPrefs {
    private EventPrefs() {
    }

    public static void save(Context context, int type) {
        context.getSharedPreferences("event_prefs", Context.MODE_PRIVATE).edit().putInt("lastType", type).apply();
    }
}
