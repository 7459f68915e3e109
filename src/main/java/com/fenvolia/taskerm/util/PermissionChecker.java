/*
 * Checks a fixed list of permissions for the app's own process, and turns the ones not granted
 * into a notification that leads the user to the right settings screen. A checker holds the
 * context, the permissions and a request code. request builds a Request from the missing
 * permissions, and Request.show posts it. Companion and getChecker make checkers and Requests for
 * particular needs, including permissions that are granted through ADB.
 */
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
    /**
     * The single shared Companion, reached from Java as PermissionChecker.Companion.
     */
    public static final Companion Companion = new Companion();

    private final Context context;
    private final int requestCode;
    private final String[] permissions;

    public PermissionChecker(Context context, int requestCode, String... permissions) {
        this.context = context;
        this.requestCode = requestCode;
        // The varargs array is kept as given, not copied, so later changes to it show up in
        // isGranted and getMissing.
        this.permissions = permissions;
    }

    /** requestCode is 0 when mask bit 2 is set. */
    public PermissionChecker(Context context, int requestCode, String[] permissions, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 with requestCode 7 gives a checker with request code 0; the marker is
        // ignored.
        this(context, (mask & 2) != 0 ? 0 : requestCode, permissions);
    }

    /** True when every permission is granted (also when there are none). */
    public boolean isGranted() {
        for (String permission : permissions) {
            // checkPermission with this process's pid and uid asks about the app itself; the loop
            // stops at the first permission that is missing.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions not granted, in the order given. */
    public java.util.List<String> getMissing() {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            // Runs the same test as isGranted but checks every permission, so isGranted is true
            // exactly when this list is empty.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * A notification asking the user to grant the missing permissions; tapping it opens the app's
     * settings. title null: "Permissions needed".
     */
    public Request request(String title) {
        // Example: with CAMERA and RECORD_AUDIO missing, the text is "Grant
        // android.permission.CAMERA, android.permission.RECORD_AUDIO"; with none missing it is
        // just "Grant ". The package URI opens this app's own details page.
        return new Request(context, title != null ? title : "Permissions needed", "Grant " + String.join(", ", getMissing()),
                new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", context.getPackageName(), null)));
    }

    /** request with title left null when mask bit 1 is set. */
    public static Request request(PermissionChecker checker, String title, int mask, Object marker) {
        // Example: mask 1 drops the title, so the default "Permissions needed" is used.
        return checker.request((mask & 1) != 0 ? null : title);
    }

    /** A notification telling the user what to grant; tapping it opens intent. */
    public static final class Request {
        private final Context context;
        private final String title;
        private final String text;
        private final android.content.Intent intent;

        public Request(Context context, String title, String text, android.content.Intent intent) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.intent = intent;
        }

        public void show() {
            // The channel is created on every show; creating it again with the same id does not
            // add a second channel.
            android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
            manager.createNotificationChannel(new android.app.NotificationChannel("grants", "Grants needed", android.app.NotificationManager.IMPORTANCE_DEFAULT));
            // FLAG_ACTIVITY_NEW_TASK is needed because the tap starts an activity from outside
            // one, and addFlags changes the stored intent itself. FLAG_IMMUTABLE states the
            // mutability that Android 12 and later require.
            android.app.PendingIntent open = android.app.PendingIntent.getActivity(context, 0,
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK), android.app.PendingIntent.FLAG_IMMUTABLE);
            // The id is the title's hash, so a later Request with the same title replaces the
            // earlier notification instead of adding one; auto-cancel removes it once tapped.
            manager.notify(title.hashCode(), new android.app.Notification.Builder(context, "grants")
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A notification telling the user that the action needs root or ADB over Wi-Fi; tapping it
         * opens the developer options, where ADB over Wi-Fi is switched on.
         */
        public Request create(Context context) {
            return new Request(context, "Root or ADB WiFi needed",
                    "Grant root, or enable ADB over Wi-Fi for this app",
                    new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        }

        /** The app's accessibility service reports app changes; it needs no runtime permission. */
        public String[] getAppChangedPermissions() {
            // An empty array makes isGranted true and getMissing empty.
            return new String[0];
        }

        /** Reading a Bluetooth device needs BLUETOOTH_CONNECT from Android 12 on, BLUETOOTH before. */
        public String[] getBluetoothPermissions() {
            // The array always holds exactly one permission, chosen by the device's level at the
            // time of the call.
            return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH};
        }

        /** Writing secure settings: a permission granted through ADB. */
        public PermissionChecker check(Context context, int requestCode) {
            // Each call builds a new checker with the request code as given.
            return new PermissionChecker(context, requestCode, "android.permission.WRITE_SECURE_SETTINGS");
        }

        /** check with requestCode left out (0) when mask bit 2 is set. */
        public static PermissionChecker checkDefaults(Companion companion, Context context, int requestCode, int mask, Object marker) {
            // Example: mask 2 turns any requestCode into 0; the marker is ignored.
            return companion.check(context, (mask & 2) != 0 ? 0 : requestCode);
        }
    }

    /** Listening to long presses of the volume keys: a permission granted through ADB. */
    public static PermissionChecker getChecker(Context context) {
        // Each call builds a new checker with request code 0.
        return new PermissionChecker(context, 0, "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER");
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        // Returns the stored array itself, so a caller's changes to it affect this checker.
        return permissions;
    }
}
