/*
 * Passes posted notifications to a NotificationMusicHelper that lives from onCreate to onDestroy.
 * Each notification goes first to handleMediaNotification with its extras, then to
 * postNotificationEvent. The static connected flag follows the system's connect and disconnect
 * callbacks.
 */
package net.ixletro.android.taskerm;

import android.service.notification.StatusBarNotification;

import com.fenvolia.taskerm.helper.NotificationMusicHelper;

/**
 * The app's notification listener. It hands each posted notification to NotificationMusicHelper,
 * which keeps the media players' sessions and publishes their tracks (MusicTrackRxEvent).
 */
public class NotificationListenerService extends android.service.notification.NotificationListenerService {
    private NotificationMusicHelper musicHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        musicHelper = new NotificationMusicHelper(this);
    }

    @Override
    public void onDestroy() {
        musicHelper.dispose();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Media handling runs before the general notification event for every notification.
        musicHelper.handleMediaNotification(sbn, sbn.getNotification().extras);
        musicHelper.postNotificationEvent(sbn);
    }

    /** True while the system has the listener connected. */
    public static boolean isConnected() {
        return connected;
    }

    /**
     * It is false until onListenerConnected, and onListenerDisconnected clears it before calling
     * super.
     */
    private static boolean connected;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
        super.onListenerDisconnected();
    }
}
