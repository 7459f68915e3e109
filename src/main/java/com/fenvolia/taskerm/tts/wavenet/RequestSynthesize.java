/*
 * Builds a synthesis request from three parts, each set once in its constructor: the text in
 * Input, a Voice, and the encoding in AudioConfig. Nothing in these classes reads the private
 * fields back, and @Keep keeps the classes and their members through code shrinking.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

/**
 * Text to synthesize with a voice, and the audio encoding to get it in (LINEAR16, MP3,
 * OGG_OPUS...).
 */
@Keep
public final class RequestSynthesize {
    @Keep
    public static final class Input {
        private final String text;

        public Input(String text) {
            this.text = text;
        }
    }

    @Keep
    public static final class AudioConfig {
        private final String audioEncoding;

        public AudioConfig(String audioEncoding) {
            this.audioEncoding = audioEncoding;
        }
    }

    private final Input input;
    private final Voice voice;
    private final AudioConfig audioConfig;

    public RequestSynthesize(Input input, Voice voice, AudioConfig audioConfig) {
        this.input = input;
        this.voice = voice;
        this.audioConfig = audioConfig;
    }
}
