/*
 * Holds a player's current track, its package and its PlaybackState; all fields are final and set
 * only by the constructor.
 */
package com.fenvolia.taskerm.event.media;

/**
 * The Music Track Changed event's input: the track a player shows and whether it plays.
 */
public final class MusicTrack {
    private final String title;
    private final String artist;
    private final String album;
    private final String packageName;
    private final PlaybackState playbackState;

    /**
     * Any of the text fields may be null; nothing here checks them.
     */
    public MusicTrack(String title, String artist, String album, String packageName, PlaybackState playbackState) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.packageName = packageName;
        this.playbackState = playbackState;
    }

    public MusicTrack() {
        // The no-arg form gives NotPlaying instead of null, so getPlaybackState returns a value
        // for an empty track.
        this(null, null, null, null, PlaybackState.NotPlaying);
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPackageName() {
        return packageName;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }
}
