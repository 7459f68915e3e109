/*
 * Retrofit interface for the Text-to-Speech REST service that lists voices and synthesizes speech.
 * Each call sends the API key as a query parameter and returns an Rx Single. Holder builds the
 * implementation once.
 */
package com.fenvolia.taskerm.tts.wavenet;

import com.fenvolia.taskerm.rest.ApiBuilder;

import io.reactivex.Single;


import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TextToSpeechApi {

    public static final Holder instance = Holder.INSTANCE;

    @GET("voices")
    Single<ResponseVoices> listVoices(@Query("key") String key);

    /**
     * The ./ prefix keeps text:synthesize a path relative to the base URL, so it is not read as a
     * URL whose scheme is text.
     */
    @POST("./text:synthesize")
    Single<ResponseSynthesize> synthesize(@Query("key") String key, @Body RequestSynthesize requestSynthesize);

    public static final class Holder {

        static final Holder INSTANCE = new Holder();
        /**
         * Built when Holder is first loaded, with ErrorWaveNet as the error type and
         * WaveNetErrorHandler for errors; every getApi call returns this same instance.
         */
        private static final TextToSpeechApi api = new ApiBuilder<>(TextToSpeechApi.class,
                "https://texttospeech.googleapis.com/v1/", ErrorWaveNet.class, WaveNetErrorHandler.INSTANCE, null, null,
                null, 112, null).build();

        private Holder() {
        }

        public final TextToSpeechApi getApi() {
            return api;
        }
    }
}
