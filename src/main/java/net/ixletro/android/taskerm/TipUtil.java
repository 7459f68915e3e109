/*
 * Shows a tip dialog at most once per tip id and version, remembering shown tips in a private
 * preferences file.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tips that show once: a tip is known by its id and version, so a new version of a tip shows
 * again.
 */
public final class TipUtil {
    private TipUtil() {
    }

    /** Shows the tip unless it was shown before; true when it shows now. */
    public static boolean showTipOnce(Activity activity, int id, int textId, int version) {
        SharedPreferences prefs = activity.getSharedPreferences("shown_tips", Context.MODE_PRIVATE);
        // e.g. id 3 and version 2 give "tip:3:2"; raising the version gives a new key, so the tip
        // shows again.
        String key = "tip:" + id + ":" + version;
        if (prefs.getBoolean(key, false))
            return false;
        // The tip is marked as shown before the dialog opens, so it counts as seen even if the
        // dialog is dismissed at once.
        prefs.edit().putBoolean(key, true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tip_dialog_title)
                .setMessage(textId)
                .setPositiveButton(R.string.button_label_ok, null)
                .show();
        return true;
    }
}
