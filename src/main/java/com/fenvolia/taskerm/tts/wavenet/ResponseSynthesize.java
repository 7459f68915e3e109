/*
 * Holds the synthesized audio exactly as it came back, still as Base64 text; nothing here decodes
 * it.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

/**
 * Synthesized speech: the audio file's bytes in Base64.
 */
@Keep
public final class ResponseSynthesize {
    private final String audioContent;

    public ResponseSynthesize(String audioContent) {
        this.audioContent = audioContent;
    }

    public final String getAudioContent() {
        return audioContent;
    }
}
