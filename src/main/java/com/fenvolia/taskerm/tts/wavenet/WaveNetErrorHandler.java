/*
 * Stateless Function1 that pulls the message out of a parsed WaveNet error answer; the single
 * INSTANCE serves every caller.
 */
package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.functions.Function1;

/**
 * Takes the message of a WaveNet error answer (without its code, which the ApiException keeps).
 */
final class WaveNetErrorHandler implements Function1<Object, String> {
    static final WaveNetErrorHandler INSTANCE = new WaveNetErrorHandler();

    private WaveNetErrorHandler() {
    }

    @Override
    public String invoke(Object error) {
        // Input that is not an ErrorWaveNet throws ClassCastException; an answer without an error
        // object gives null.
        ErrorWaveNet.Error payload = ((ErrorWaveNet) error).getError();
        return payload != null ? payload.getMessage() : null;
    }
}
