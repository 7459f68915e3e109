/*
 * A Runnable that builds a MediaNotification from a listener service and a status bar
 * notification, then refreshes it. NotificationMusicHelper schedules it on the music track
 * logger's scheduler.
 */
package com.fenvolia.taskerm.helper;

import android.service.notification.StatusBarNotification;

import com.fenvolia.taskerm.notification.MediaNotification;

import net.ixletro.android.taskerm.NotificationListenerService;

final class MediaSessionRunnable implements Runnable {
    final NotificationListenerService service;
    final StatusBarNotification notification;
    @Override
    public final void run() {
        new MediaNotification(service, notification).refresh();
    }

    MediaSessionRunnable(NotificationListenerService service, StatusBarNotification notification) {
        this.service = service;
        this.notification = notification;
    }
}
