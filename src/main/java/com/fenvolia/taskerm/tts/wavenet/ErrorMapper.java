/*
 * Turns an error from a WaveNet Single into a successful Single that holds a failed SimpleResult,
 * so it can be passed to onErrorResumeNext.
 */
package com.fenvolia.taskerm.tts.wavenet;

import com.fenvolia.taskerm.rest.ApiException;
import com.fenvolia.taskerm.util.SimpleResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ErrorMapper<T, R> implements Function {
    public static final ErrorMapper INSTANCE = new ErrorMapper<>();

    ErrorMapper() {
    }

    public final Single toErrorResult(Throwable error) {
        SimpleResult simpleResult;
        // An ApiException contributes its code and response message; any other throwable yields an
        // Error whose fields are all null, which ErrorWaveNet reports as Unknown WaveNet Error.
        // Status is null in both cases.
        if (error instanceof ApiException) {
            ApiException exception = (ApiException) error;
            simpleResult = new SimpleResult(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(Integer.valueOf(exception.getCode()), exception.getResponseMessage(), null)));
        } else {
            simpleResult = new SimpleResult(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(null, null, null)));
        }
        return Single.just(simpleResult);
    }

    @Override
    public Object apply(Object obj) {
        // The raw Function receives an Object, so the cast expects only throwables to arrive, as
        // they do from onErrorResumeNext.
        return toErrorResult((Throwable) obj);
    }
}
