/*
 * The read-only view that MediaNotification implements; callers get plain values, nullable
 * wherever a boxed type or an object is returned.
 */
package com.fenvolia.taskerm.notification;

/**
 * What a media player's notification shows of the media playing: the track, its app, and the
 * player's state. Values the player doesn't give are null.
 */
public interface NotificationMediaInfo {
    String getTitle();

    String getArtist();

    String getAlbum();

    /** "Artist - Title", or the title alone when there is no artist. */
    String getFullTitle();

    Long getTrackNumber();

    String getGenre();

    Long getDurationMillis();

    /**
     * A primitive, so a missing playback state reads as false rather than null.
     */
    boolean isPlaying();

    /** e.g. "playing", "paused", "stopped". */
    String getPlaybackState();

    String getPackageName();

    String getAppName();

    /** From 1. */
    Integer getPlaylistPosition();

    Integer getPlaylistSize();

    Integer getVolume();

    /** The player's own actions: their labels, and their ids in the same order. */
    String[] getActionLabels();

    String[] getActionIds();
}
