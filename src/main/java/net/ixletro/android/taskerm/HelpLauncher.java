/*
 * Shows a notification request that opens the given intent when tapped, titled with the app name.
 * The masked form only decides whether the notification shows the caller's text or the default
 * text.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.util.PermissionChecker;

/**
 * Sends the user to a screen from background work (an action run), where a screen can't be
 * started: a notification that opens it when tapped.
 */
public final class HelpLauncher {
    private HelpLauncher() {
    }

    /** The notification says text (null: "Tap to continue") and opens intent. */
    public static void launch(Context context, Intent intent, String text) {
        new PermissionChecker.Request(context, context.getString(R.string.app_name), text != null ? text : "Tap to continue", intent).show();
    }

    /** launch with text left null when mask bit 2 is set. */
    public static void launch(Context context, Intent intent, String text, int mask, Object marker) {
        // Example: mask 2 or 3 has bit 2 set, so the default text shows, while mask 1 keeps the
        // caller's text.
        launch(context, intent, (mask & 2) != 0 ? null : text);
    }
}
