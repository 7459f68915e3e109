/*
 * Wraps the voice list of a voices answer; getVoices returns the same list object it was built
 * with.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The voices Cloud Text-to-Speech offers.
 */
@Keep
public final class ResponseVoices {
    private final List<Voice> voices;

    public ResponseVoices(List<Voice> voices) {
        this.voices = voices;
    }

    public final List<Voice> getVoices() {
        return voices;
    }
}
