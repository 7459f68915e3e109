/*
 * Converts WaveNet Rx calls into Singles that always emit a SimpleResult holding either the value
 * or an ErrorWaveNet.
 */
package com.fenvolia.taskerm.tts.wavenet;

import com.fenvolia.taskerm.util.SimpleResult;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class WaveNetRx {

    public static final Single toResult(Completable completable) {
        return completableToResult(completable);
    }

    public static final Single toResult(Single single) {
        return singleToResult(single);
    }

    private static final Single<SimpleResult<Boolean, ErrorWaveNet>> completableToResult(Completable completable) {
        // A Completable becomes a Single of true when it completes, then gets the same wrapping as
        // any other Single.
        return singleToResult(completable.toSingleDefault(Boolean.valueOf(true)));
    }

    // Wraps success values and errors into a result instead of failing the Single
    private static final <TResult> Single<SimpleResult<TResult, ErrorWaveNet>> singleToResult(Single<TResult> single) {
        // Because onErrorResumeNext comes after map, an exception thrown while mapping is also
        // turned into an error result.
        return single.map(SuccessMapper.INSTANCE).onErrorResumeNext(ErrorMapper.INSTANCE);
    }
}
