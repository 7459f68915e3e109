/*
 * Static helpers that report what the platform offers: a fixed list of notification category
 * constants, an Intent for the notification-listener settings screen, and checks on the running
 * SDK level. isSupported and isSupportedLegacy split at Android 10 (Q), so exactly one of them is
 * true on any device.
 */
package net.ixletro.android.taskerm;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

/**
 * What the system's settings offer the app.
 */
public final class SystemSettings {
    private SystemSettings() {
    }

    /** The notification categories a notification can have. */
    public static final String[] categories = {
            Notification.CATEGORY_ALARM, Notification.CATEGORY_CALL, Notification.CATEGORY_EMAIL,
            Notification.CATEGORY_ERROR, Notification.CATEGORY_EVENT, Notification.CATEGORY_MESSAGE,
            Notification.CATEGORY_PROGRESS, Notification.CATEGORY_PROMO, Notification.CATEGORY_RECOMMENDATION,
            Notification.CATEGORY_SERVICE, Notification.CATEGORY_SOCIAL, Notification.CATEGORY_STATUS,
            Notification.CATEGORY_SYSTEM, Notification.CATEGORY_TRANSPORT
    };

    /** The system screen where the user lets the app's notification listener run. */
    public static Intent getNotificationListenerIntent() {
        return new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /** Whether the app's notification listener is connected (the user has let it run). */
    public static boolean isNotificationListenerEnabled() {
        // This asks the app's own NotificationListenerService class, not the system settings.
        return NotificationListenerService.isConnected();
    }

    /** The settings panel API (Android 10 on). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The settings that went with Android 10. */
    public static boolean isSupportedLegacy() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
