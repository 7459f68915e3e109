/*
 * Keeps a once-only flag per message in the "shown_tips" preferences, under each MessageSource's
 * key. isShown reads false for a key never written, and markShown sets it true.
 */
package com.fenvolia.taskerm.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.taskerm.util.MessageSource;

/**
 * Remembers which once-only messages the user has already seen.
 */
public final class DialogPresenter {
    private DialogPresenter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shown_tips", Context.MODE_PRIVATE);
    }

    public static boolean isShown(Context context, MessageSource source) {
        return prefs(context).getBoolean(source.getKey(), false);
    }

    public static void markShown(Context context, MessageSource source) {
        // apply writes to disk in the background, but a following isShown already reads true.
        prefs(context).edit().putBoolean(source.getKey(), true).apply();
    }
}
