/*
 * The single entry point for building a MediaNotification from a posted notification; each call
 * reads the session and the notification anew.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;
import android.service.notification.StatusBarNotification;

public final class NotificationMediaFactory {
    private NotificationMediaFactory() {
    }

    /** The media of the notification, read now. */
    public static MediaNotification create(StatusBarNotification sbn, Context context) {
        return new MediaNotification(context, sbn);
    }
}
