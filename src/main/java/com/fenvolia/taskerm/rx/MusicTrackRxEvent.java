/*
 * Holds the media info given at construction and returns it unchanged from getMediaInfo. There is
 * no other state, and a null is passed through as is.
 */
package com.fenvolia.taskerm.rx;

import com.fenvolia.taskerm.notification.NotificationMediaInfo;

/**
 * Published on RxBus when a media player's notification is posted: the media it shows.
 */
public final class MusicTrackRxEvent {
    private final NotificationMediaInfo mediaInfo;

    public MusicTrackRxEvent(NotificationMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public NotificationMediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
