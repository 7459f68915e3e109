/*
 * Wraps any value in a successful SimpleResult that holds the value and no error; WaveNetRx uses
 * it as its map step.
 */
package com.fenvolia.taskerm.tts.wavenet;

import com.fenvolia.taskerm.util.SimpleResult;

import io.reactivex.functions.Function;

final class SuccessMapper<T, R> implements Function<T, R> {
    public static final SuccessMapper INSTANCE = new SuccessMapper<>();

    SuccessMapper() {
    }

    public final SimpleResult toResult(Object obj) {
        return new SimpleResult<>(true, obj, null, 4, null);
    }

    @Override
    public Object apply(Object obj) {
        return toResult(obj);
    }
}
