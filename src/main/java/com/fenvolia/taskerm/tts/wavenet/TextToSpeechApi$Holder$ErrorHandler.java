package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.functions.Function1;

/**
 * Takes the message of a WaveNet error answer (without its code, which the ApiException keeps).
 */
final class TextToSpeechApi$Holder$ErrorHandler implements Function1<Object, String> {
    static final TextToSpeechApi$Holder$ErrorHandler INSTANCE = new TextToSpeechApi$Holder$ErrorHandler();

    private TextToSpeechApi$Holder$ErrorHandler() {
    }

    @Override
    public String invoke(Object error) {
        ErrorWaveNet.Error payload = ((ErrorWaveNet) error).getError();
        return payload != null ? payload.getMessage() : null;
    }
}
