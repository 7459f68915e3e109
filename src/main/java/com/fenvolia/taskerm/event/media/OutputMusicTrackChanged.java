/*
 * Carries one track change out as output variables under the mt prefix, each named by its getter's
 * annotation rather than by the getter. All values arrive through the constructor and are stored
 * without checks or copies, and every getter returns its field as it is. Boxed fields can hold
 * null, while playing is a primitive boolean and always holds true or false.
 */
package com.fenvolia.taskerm.event.media;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import net.ixletro.android.taskerm.R;

/**
 * The output of the Music Track Changed event, as %mt_... variables: the track, its duration in
 * seconds and as text, the player's state, app, playlist place and volume, and the player's own
 * actions (%mt_action_labels1, ...).
 */
@TaskerOutputObject(varPrefix = "mt")
public final class OutputMusicTrackChanged {
    private final String title;
    private final String artist;
    private final String album;
    /**
     * Boxed, like duration, so a missing value stays null instead of becoming zero.
     */
    private final Long trackNumber;
    private final String genre;
    private final Long duration;
    /**
     * A text form of duration, made by the caller; nothing here keeps it in step with duration.
     */
    private final String durationFormatted;
    /**
     * Separate from state, which is free text; the two are not checked against each other.
     */
    private final boolean playing;
    private final String packageName;
    private final String state;
    private final String appName;
    /**
     * These three are nullable Integers, passed in this order right after appName.
     */
    private final Integer playlistPosition;
    private final Integer playlistSize;
    private final Integer volume;
    /**
     * Returned as the same array instance, so changes made by a reader show in this object.
     */
    private final String[] actionLabels;
    private final String[] actionIds;

    /**
     * Sixteen positional arguments, with several adjacent ones of the same type (title, artist and
     * album; packageName, state and appName; the three Integers; the two arrays), so swapped
     * arguments compile without complaint.
     */
    public OutputMusicTrackChanged(String title,
                                   String artist,
                                   String album,
                                   Long trackNumber,
                                   String genre,
                                   Long duration,
                                   String durationFormatted,
                                   boolean playing,
                                   String packageName,
                                   String state,
                                   String appName,
                                   Integer playlistPosition,
                                   Integer playlistSize,
                                   Integer volume,
                                   String[] actionLabels,
                                   String[] actionIds) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.trackNumber = trackNumber;
        this.genre = genre;
        this.duration = duration;
        this.durationFormatted = durationFormatted;
        this.playing = playing;
        this.packageName = packageName;
        this.state = state;
        this.appName = appName;
        this.playlistPosition = playlistPosition;
        this.playlistSize = playlistSize;
        this.volume = volume;
        this.actionLabels = actionLabels;
        this.actionIds = actionIds;
    }

    @TaskerOutputVariable(name = "title", labelResId = R.string.ov_mt_title, htmlLabelResId = R.string.ov_mt_title)
    public String getTitle() {
        return title;
    }

    @TaskerOutputVariable(name = "artist", labelResId = R.string.ov_mt_artist, htmlLabelResId = R.string.ov_mt_artist)
    public String getArtist() {
        return artist;
    }

    @TaskerOutputVariable(name = "album", labelResId = R.string.ov_mt_album, htmlLabelResId = R.string.ov_mt_album)
    public String getAlbum() {
        return album;
    }

    /**
     * The variable name track_number comes from the annotation; renaming the getter does not
     * change it.
     */
    @TaskerOutputVariable(name = "track_number", labelResId = R.string.ov_mt_track_number, htmlLabelResId = R.string.ov_mt_track_number)
    public Long getTrackNumber() {
        return trackNumber;
    }

    @TaskerOutputVariable(name = "genre", labelResId = R.string.ov_mt_genre, htmlLabelResId = R.string.ov_mt_genre)
    public String getGenre() {
        return genre;
    }

    @TaskerOutputVariable(name = "duration", labelResId = R.string.ov_mt_duration, htmlLabelResId = R.string.ov_mt_duration)
    public Long getDuration() {
        return duration;
    }

    @TaskerOutputVariable(name = "duration_formatted", labelResId = R.string.ov_mt_duration_formatted, htmlLabelResId = R.string.ov_mt_duration_formatted)
    public String getDurationFormatted() {
        return durationFormatted;
    }

    @TaskerOutputVariable(name = "playing", labelResId = R.string.ov_mt_playing, htmlLabelResId = R.string.ov_mt_playing)
    public boolean getPlaying() {
        // Named getPlaying rather than isPlaying; the annotation's name gives the variable.
        return playing;
    }

    /**
     * Exported as package, not package_name, and labelled with the pl_package string instead of an
     * ov_mt_ one.
     */
    @TaskerOutputVariable(name = "package", labelResId = R.string.pl_package, htmlLabelResId = R.string.pl_package)
    public String getPackageName() {
        return packageName;
    }

    @TaskerOutputVariable(name = "state", labelResId = R.string.ov_mt_state, htmlLabelResId = R.string.ov_mt_state)
    public String getState() {
        return state;
    }

    @TaskerOutputVariable(name = "app_name", labelResId = R.string.ov_mt_app_name, htmlLabelResId = R.string.ov_mt_app_name)
    public String getAppName() {
        return appName;
    }

    /**
     * Position and size come as separate values; nothing here checks position against size.
     */
    @TaskerOutputVariable(name = "playlist_position", labelResId = R.string.ov_mt_playlist_position, htmlLabelResId = R.string.ov_mt_playlist_position)
    public Integer getPlaylistPosition() {
        return playlistPosition;
    }

    @TaskerOutputVariable(name = "playlist_size", labelResId = R.string.ov_mt_playlist_size, htmlLabelResId = R.string.ov_mt_playlist_size)
    public Integer getPlaylistSize() {
        return playlistSize;
    }

    /**
     * Passed through as given, with no range applied here.
     */
    @TaskerOutputVariable(name = "volume", labelResId = R.string.ov_mt_volume, htmlLabelResId = R.string.ov_mt_volume)
    public Integer getVolume() {
        return volume;
    }

    @TaskerOutputVariable(name = "action_labels", labelResId = R.string.ov_mt_action_labels, htmlLabelResId = R.string.ov_mt_action_labels)
    public String[] getActionLabels() {
        return actionLabels;
    }

    /**
     * Stored apart from actionLabels; nothing here checks that the two arrays have the same
     * length.
     */
    @TaskerOutputVariable(name = "action_ids", labelResId = R.string.ov_mt_action_ids, htmlLabelResId = R.string.ov_mt_action_ids)
    public String[] getActionIds() {
        return actionIds;
    }
}
