/*
 * Defines the Music Track Changed event, with MusicTrack as its input type, fresh helpers for each
 * call, and a match that accepts every occurrence.
 */
package com.fenvolia.taskerm.event.media;

import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * Music Track Changed: a media player's notification shows another track, or it starts or stops
 * playing (MusicTrackEvents fires it). Its one arg: the output variables.
 */
public final class EventMusicTrackChanged extends TypedEventBase<MusicTrack, EventEditHelper<MusicTrack>, EventTriggerHelper<MusicTrack>> {
    public EventMusicTrackChanged() {
        super(new EventSpec(2081, R.string.en_music_track_changed, 0, "music_track_changed", null, null, false, false,
                5, R.string.pl_output_variables, "", 1));
    }

    @Override
    public EventTriggerHelper<MusicTrack> getHelperTrigger() {
        // Each call returns a new empty anonymous subclass bound to this event.
        return new EventTriggerHelper<MusicTrack>(this) {
        };
    }

    @Override
    public EventEditHelper<MusicTrack> createHelper(EventEdit edit) {
        // The edit helper likewise, tied to the given EventEdit.
        return new EventEditHelper<MusicTrack>(edit, this) {
        };
    }

    @Override
    public MusicTrack createInput() {
        // An empty track, with all text fields null and the state NotPlaying; since isMatch
        // ignores both inputs, its contents never affect firing.
        return new MusicTrack();
    }

    /** The event takes no filter: it matches every occurrence. */
    @Override
    protected boolean isMatch(MusicTrack configured, MusicTrack occurred) {
        return true;
    }
}
