package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fenvolia.taskerm.util.PermissionChecker;

/**
 * Asks the user to grant the app, through ADB, the secure-settings permission that some of its
 * settings need. The handler gets message 0 when the user goes on, 1 when not.
 */
public final class AdbSetupDialog {
    private AdbSetupDialog() {
    }

    /** Needed while the app does not hold the permission. */
    public static boolean isNeeded(Context context) {
        return !PermissionChecker.Companion.check(context, 0).isGranted();
    }

    public static MessageDialog create(Activity activity, Handler handler) {
        return MessageDialog.create(activity, handler, R.string.dt_adb_setup,
                activity.getString(R.string.dc_adb_setup, activity.getPackageName()),
                R.string.button_label_ok, R.string.button_label_cancel, -1, 0);
    }
}
