/*
 * Connects the notification listener to media control. It records which package last posted a
 * media-session notification, publishes media notifications on the Rx bus, picks a media
 * notification from the active ones and sends it playback commands by key code.
 * handleMediaNotification writes mediaPackage, and findMediaNotification reads it as a fallback
 * when nothing is playing, so the choice depends on which media notification arrived last.
 * performNotificationAction falls back to findMediaNotification when no notification from the
 * requested package is active.
 */
package com.fenvolia.taskerm.helper;

import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.notification.MediaNotification;
import com.fenvolia.taskerm.notification.NotificationMediaFactory;
import com.fenvolia.taskerm.notification.NotificationMediaInfo;
import com.fenvolia.taskerm.rx.MusicTrackRxEvent;
import com.fenvolia.taskerm.rx.RxBus;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.LoggerFactory;
import com.fenvolia.taskerm.util.StringUtils;
import com.fenvolia.taskerm.util.TrackLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.ixletro.android.taskerm.NotificationListenerService;

public final class NotificationMusicHelper extends ServiceHelper<NotificationListenerService> {
    /**
     * Its scheduler is where media session refreshes run.
     */
    private final TrackLogger musicTrackLogger = LoggerFactory.createLogger("MusicTrack");
    /**
     * Package of the latest notification that carried a media session; null until one arrives.
     */
    private String mediaPackage;

    public NotificationMusicHelper(NotificationListenerService notificationListenerService) {
        super(notificationListenerService, "NLI");
    }

    public final void handleMediaNotification(StatusBarNotification sBN, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(sBN, "sbn");
        Intrinsics.checkParameterIsNotNull(bundle, "extras");
        NotificationListenerService service = getService();
        // mediaPackage is updated and a refresh is scheduled on the logger's scheduler only when
        // the extras hold the media session key and the feature is available.
        if (bundle.containsKey("android.mediaSession") && Features.MEDIA_SESSION.isAvailable()) {
            this.mediaPackage = sBN.getPackageName();
            runOn(this.musicTrackLogger.getScheduler(), new MediaSessionRunnable(service, sBN));
        }
    }

    public final boolean postNotificationEvent(StatusBarNotification statusBarNotification) {
        Intrinsics.checkParameterIsNotNull(statusBarNotification, "sbn");
        // Non-media notifications return false without publishing, so the result tells the caller
        // whether an event went out.
        if (!CommonUtils.isMediaNotification(statusBarNotification)) {
            return false;
        }
        RxBus.publish(new MusicTrackRxEvent((NotificationMediaInfo) NotificationMediaFactory.create(statusBarNotification, this.getService())));
        return true;
    }

    /**
     * Returns null rather than an empty list, both for a null array and when no notification has a
     * valid media session, so callers need only a null check.
     */
    public final List<MediaNotification> getAvailableNotifications(StatusBarNotification[] statusBarNotificationArr) {
        if (statusBarNotificationArr != null) {
            Collection arrayList = new ArrayList(statusBarNotificationArr.length);
            for (StatusBarNotification notification : statusBarNotificationArr) {
                arrayList.add(NotificationMediaFactory.create(notification, this.getService()));
            }
            Iterable iterable = (List) arrayList;
            Collection validNotifications = new ArrayList();
            for (Object next : iterable) {
                if (((MediaNotification) next).isMediaValid()) {
                    validNotifications.add(next);
                }
            }
            List<MediaNotification> list = (List) validNotifications;
            if (!list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    /**
     * Picks in this order: the first playing notification; if none is playing and no package is
     * recorded, the first valid one; otherwise the first from the recorded package, or null. For
     * example, with two paused players and mediaPackage set to the second one's package, the
     * second is returned.
     */
    public final MediaNotification findMediaNotification(StatusBarNotification[] statusBarNotificationArr) {
        List availableNotifications = getAvailableNotifications(statusBarNotificationArr);
        if (availableNotifications != null) {
            Object obj;
            MediaNotification mediaNotification;
            Iterable<MediaNotification> notifications = (Iterable) availableNotifications;
            Iterator it = notifications.iterator();
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                Object next = it.next();
                if (((MediaNotification) next).isPlaying()) {
                    obj = next;
                    break;
                }
            }
            mediaNotification = (MediaNotification) obj;
            if (mediaNotification != null) {
                return mediaNotification;
            }
            String packageName = this.mediaPackage;
            if (packageName == null) {
                return (MediaNotification) CollectionsKt.firstOrNull(availableNotifications);
            }
            for (MediaNotification notification : notifications) {
                if (Intrinsics.areEqual(notification.getPackageName(), packageName)) {
                    return notification;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns true only when a media notification was found and the code maps to a command.
     */
    public final boolean performNotificationAction(NotificationArgs notificationArgs) {
        Intrinsics.checkParameterIsNotNull(notificationArgs, "args");
        // The active array can be null; the loop below then skips it, and findMediaNotification
        // returns null for it.
        StatusBarNotification[] toCompare = getService().getActiveNotifications();
        StatusBarNotification activeNotification = null;
        String packageName = notificationArgs.getPackageName();
        if (packageName != null && toCompare != null) {
            for (StatusBarNotification statusBarNotification : toCompare) {
                Intrinsics.checkExpressionValueIsNotNull(statusBarNotification, "it");
                if (Intrinsics.areEqual(statusBarNotification.getPackageName(), packageName)) {
                    activeNotification = statusBarNotification;
                    break;
                }
            }
        }
        MediaNotification packageNotification = activeNotification != null ? NotificationMediaFactory.create(activeNotification, this.getService()) : null;
        // With a blank package nothing is looked up, so the call fails here. A given package with
        // no active notification falls back to findMediaNotification over all active
        // notifications.
        if (StringUtils.isBlank(notificationArgs.getPackageName()) && packageNotification == null) {
            return false;
        }
        MediaNotification mediaNotification = packageNotification != null ? packageNotification : this.findMediaNotification(toCompare);
        // A notification without a media session has nothing to command.
        if (mediaNotification == null || !mediaNotification.isMediaValid()) {
            return false;
        }
        // The outer switch covers play/pause, stop, next and previous, and the inner one covers
        // play and pause. For example, code 126 (KEYCODE_MEDIA_PLAY) misses the outer cases and
        // calls play(). Any other unmatched code returns false without touching the player.
        int code = notificationArgs.getCode();
        switch (code) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                mediaNotification.playPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                mediaNotification.stop();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                mediaNotification.next();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                mediaNotification.previous();
                return true;
            default:
                switch (code) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        mediaNotification.play();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        mediaNotification.pause();
                        return true;
                    default:
                        return false;
                }
        }
    }
}
