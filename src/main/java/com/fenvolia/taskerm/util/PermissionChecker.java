package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.Manifest;
import android.os.Build;
import android.os.Process;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Checks whether the app holds a set of permissions.
 */
public final class PermissionChecker {
    public static final Companion Companion = new Companion();

    private final Context context;
    private final int requestCode;
    private final String[] permissions;

    public PermissionChecker(Context context, int requestCode, String... permissions) {
        this.context = context;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /** requestCode is 0 when mask bit 2 is set. */
    public PermissionChecker(Context context, int requestCode, String[] permissions, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? 0 : requestCode, permissions);
    }

    /** True when every permission is granted (also when there are none). */
    public boolean isGranted() {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The app's accessibility service reports app changes; it needs no runtime permission. */
        public String[] getAppChangedPermissions() {
            return new String[0];
        }

        /** Reading a Bluetooth device needs BLUETOOTH_CONNECT from Android 12 on, BLUETOOTH before. */
        public String[] getBluetoothPermissions() {
            return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH};
        }
    }
}
