/*
 * Takes a snapshot of a media notification. The constructor finds the matching MediaController
 * among the active sessions, then reads the metadata, playback state, queue and volume once. When
 * the session gives no title or artist, it falls back to the notification's title and text. The
 * getters return these stored values, so they go stale as playback changes. The transport methods
 * act live through the controller and need isMediaValid to be true, and refresh publishes the
 * snapshot to MediaInfoProvider.
 */
package com.fenvolia.taskerm.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.List;

import net.ixletro.android.taskerm.MediaInfoProvider;
import net.ixletro.android.taskerm.NotificationListenerService;

/**
 * A media player's notification and the media session it belongs to (found among the active
 * sessions the app's notification listener sees). What it shows is read when it is made; the
 * player is controlled through the session.
 */
public final class MediaNotification implements NotificationMediaInfo {
    /**
     * Indexed by PlaybackState's state constants, from 0 for none through 11 for skipping to a
     * queue item; e.g. STATE_PLAYING, which is 3, maps to "playing".
     */
    private static final String[] STATE_NAMES = {"none", "stopped", "paused", "playing", "fast forwarding",
            "rewinding", "buffering", "error", "connecting", "skipping to previous", "skipping to next",
            "skipping to queue item"};

    private final String packageName;
    private final MediaController controller;
    private final String title;
    private final String artist;
    private final String album;
    private final Long trackNumber;
    private final String genre;
    private final Long durationMillis;
    private final PlaybackState state;
    private final String appName;
    private final Integer playlistPosition;
    private final Integer playlistSize;
    private final Integer volume;

    public MediaNotification(Context context, StatusBarNotification notification) {
        packageName = notification.getPackageName();
        Bundle extras = notification.getNotification().extras;
        MediaSession.Token token = extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
        // Without a session token in the extras, or with no active session holding it, controller
        // stays null and every field read from the session becomes null.
        controller = token != null ? findController(context, token) : null;
        MediaMetadata metadata = controller != null ? controller.getMetadata() : null;
        state = controller != null ? controller.getPlaybackState() : null;
        // The notification's title and text stand in only when there is no metadata or it lacks
        // that key.
        title = metadata != null && metadata.containsKey(MediaMetadata.METADATA_KEY_TITLE)
                ? metadata.getString(MediaMetadata.METADATA_KEY_TITLE) : text(extras, Notification.EXTRA_TITLE);
        artist = metadata != null && metadata.containsKey(MediaMetadata.METADATA_KEY_ARTIST)
                ? metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) : text(extras, Notification.EXTRA_TEXT);
        album = metadata != null ? metadata.getString(MediaMetadata.METADATA_KEY_ALBUM) : null;
        genre = metadata != null ? metadata.getString(MediaMetadata.METADATA_KEY_GENRE) : null;
        // containsKey is checked because getLong returns 0 for a missing key, which would pass for
        // a real track number or duration.
        trackNumber = metadata != null && metadata.containsKey(MediaMetadata.METADATA_KEY_TRACK_NUMBER)
                ? metadata.getLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER) : null;
        durationMillis = metadata != null && metadata.containsKey(MediaMetadata.METADATA_KEY_DURATION)
                ? metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) : null;
        String label;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The label of the posting app, or null when the package manager can't find the
            // package.
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = null;
        }
        appName = label;
        List<MediaSession.QueueItem> queue = controller != null ? controller.getQueue() : null;
        Integer position = null;
        if (queue != null && state != null) {
            // Positions are 1-based and the loop doesn't stop at a match, so the last match wins;
            // e.g. the active id found at index 2 gives 3, and no match leaves the position null
            // while playlistSize still counts the queue.
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getQueueId() == state.getActiveQueueItemId()) {
                    position = i + 1;
                }
            }
        }
        playlistPosition = position;
        playlistSize = queue != null ? queue.size() : null;
        MediaController.PlaybackInfo playbackInfo = controller != null ? controller.getPlaybackInfo() : null;
        // The current volume the session's PlaybackInfo reports, on that playback's own scale.
        volume = playbackInfo != null ? playbackInfo.getCurrentVolume() : null;
    }

    // The active session of that token; null when there is none
    private static MediaController findController(Context context, MediaSession.Token token) {
        // getActiveSessions requires the app's notification listener to be enabled, otherwise the
        // platform throws SecurityException; tokens are compared with equals.
        MediaSessionManager manager = context.getSystemService(MediaSessionManager.class);
        for (MediaController controller : manager.getActiveSessions(new ComponentName(context, NotificationListenerService.class))) {
            if (token.equals(controller.getSessionToken())) {
                return controller;
            }
        }
        return null;
    }

    private static String text(Bundle extras, String key) {
        CharSequence text = extras.getCharSequence(key);
        return text != null ? text.toString() : null;
    }

    /** Keeps what the notification shows now as its app's media (MediaInfoProvider). */
    public void refresh() {
        // Nothing is read again: the values stored at construction are handed over as they are.
        MediaInfoProvider.setMediaInfo(this);
    }

    /** Whether the notification has a media session to read and control. */
    public boolean isMediaValid() {
        return controller != null;
    }

    /**
     * The transport methods use controller directly, so calling them when isMediaValid is false
     * throws NullPointerException.
     */
    public void play() {
        controller.getTransportControls().play();
    }

    public void pause() {
        controller.getTransportControls().pause();
    }

    public void playPause() {
        // Decides from the state captured at construction, so a second call on the same object
        // repeats the same action.
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void stop() {
        controller.getTransportControls().stop();
    }

    public void next() {
        controller.getTransportControls().skipToNext();
    }

    public void previous() {
        controller.getTransportControls().skipToPrevious();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public String getFullTitle() {
        // e.g. artist "A" and title "T" give "A - T".
        return artist != null ? artist + " - " + title : title;
    }

    @Override
    public Long getTrackNumber() {
        return trackNumber;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public Long getDurationMillis() {
        return durationMillis;
    }

    @Override
    public boolean isPlaying() {
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    @Override
    public String getPlaybackState() {
        // A state value outside the table gives null rather than an exception.
        return state != null && state.getState() >= 0 && state.getState() < STATE_NAMES.length ? STATE_NAMES[state.getState()] : null;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Integer getPlaylistPosition() {
        return playlistPosition;
    }

    @Override
    public Integer getPlaylistSize() {
        return playlistSize;
    }

    @Override
    public Integer getVolume() {
        return volume;
    }

    @Override
    public String[] getActionLabels() {
        // Labels and ids come from the same captured state in the same loop order, so index i
        // pairs them; both are null when there is no state.
        if (state == null) {
            return null;
        }
        List<PlaybackState.CustomAction> actions = state.getCustomActions();
        String[] labels = new String[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = actions.get(i).getName().toString();
        }
        return labels;
    }

    @Override
    public String[] getActionIds() {
        if (state == null) {
            return null;
        }
        List<PlaybackState.CustomAction> actions = state.getCustomActions();
        String[] ids = new String[actions.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = actions.get(i).getAction();
        }
        return ids;
    }
}
