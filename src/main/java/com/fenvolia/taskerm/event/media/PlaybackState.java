/*
 * Two playback states: one for media that is playing and one for media that is not.
 */
package com.fenvolia.taskerm.event.media;

public enum PlaybackState {
    Playing,
    NotPlaying
}
