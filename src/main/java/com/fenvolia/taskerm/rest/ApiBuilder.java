/*
 * Turns a service interface into a working client. build ties three pieces to this builder's
 * fields: an OkHttp interceptor that rewrites each request and sets the token and fixed headers, a
 * Gson converter using gson for bodies, and a call adapter factory that wraps RxJava2's so each
 * Single fails through toApiException. The fields are fixed at construction, and each build call
 * makes a new client and Retrofit instance.
 */
package com.fenvolia.taskerm.rest;

import com.fenvolia.taskerm.net.HttpUtilKt;
import com.fenvolia.taskerm.net.RequestArgs;
import com.fenvolia.taskerm.util.ErrorInfo2;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Single;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on baseUrl with JSON bodies and RxJava results. An error answer
 * fails the call with an ApiException: its code, and the message errorHandler takes from the
 * error body parsed as errorClass (by default the error's own message). An authorization token,
 * when given, is sent as a bearer header with every call, and so are the headers.
 */
public final class ApiBuilder<T> {
    private final Class<T> serviceClass;
    private final String baseUrl;
    private final Class<? extends ErrorInfo2> errorClass;
    /**
     * Receives the error body object parsed as errorClass and returns the ApiException message.
     * The default's cast holds because errorClass extends ErrorInfo2.
     */
    private final Function1<Object, String> errorHandler;
    private final Single<String> authorization;
    private final Map<String, String> headers;
    private final Gson gson;

    public ApiBuilder(Class<T> serviceClass, String baseUrl, Class<? extends ErrorInfo2> errorClass, Function1<Object, String> errorHandler,
                      Single<String> authorization, Map<String, String> headers, Gson gson) {
        this.serviceClass = serviceClass;
        this.baseUrl = baseUrl;
        this.errorClass = errorClass;
        this.errorHandler = errorHandler != null ? errorHandler : error -> ((ErrorInfo2) error).getErrorMessage();
        this.authorization = authorization;
        this.headers = headers;
        this.gson = gson != null ? gson : new Gson();
    }

    /**
     * Bits 16, 32 and 64 leave authorization, headers and gson at their defaults: none, none and
     * a plain Gson.
     */
    public ApiBuilder(Class<T> serviceClass, String baseUrl, Class<? extends ErrorInfo2> errorClass, Function1<Object, String> errorHandler,
                      Single<String> authorization, Map<String, String> headers, Gson gson, int mask, DefaultConstructorMarker marker) {
        this(serviceClass, baseUrl, errorClass, errorHandler,
                (mask & 16) != 0 ? null : authorization,
                (mask & 32) != 0 ? null : headers,
                (mask & 64) != 0 ? null : gson);
    }

    public T build() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // The host setting (see RequestArgs.hostOverride) applies to every call.
            Request.Builder builder = request.newBuilder().url(RequestArgs.hostOverride(request.url().toString()));
            if (authorization != null) {
                // blockingGet waits on the request's own thread and subscribes to authorization
                // once per request. If the token Single fails, the error is thrown out of the
                // interceptor and the request is not sent.
                Pair<String, String> bearer = HttpUtilKt.bearerHeader(authorization.blockingGet());
                builder.header(bearer.getFirst(), bearer.getSecond());
            }
            if (headers != null) {
                // These run after the token and header replaces a same-named value, so a map entry
                // with the bearer header's name overrides the token.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        }).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new ErrorMappingFactory(RxJava2CallAdapterFactory.create()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Any error that isn't an HttpException, such as a network failure, passes through unchanged.
     * An HTTP error becomes an ApiException with the same status code.
     */
    private Throwable toApiException(Throwable error) {
        if (!(error instanceof HttpException)) {
            return error;
        }
        HttpException httpException = (HttpException) error;
        String message = httpException.message();
        ResponseBody errorBody = httpException.response() != null ? httpException.response().errorBody() : null;
        if (errorBody != null) {
            try {
                // string() reads the body, so it is read only once here. An empty body parses to
                // null and keeps the status message. Example: a 404 whose parsed body makes
                // errorHandler return "not found" gives ApiException(404, "not found").
                Object parsed = gson.fromJson(errorBody.string(), errorClass);
                if (parsed != null) {
                    message = errorHandler.invoke(parsed);
                }
            } catch (Exception ignored) {
                // Not the error type: the HTTP status message stays.
            }
        }
        return new ApiException(httpException.code(), message);
    }

    /**
     * Retrofit asks each added factory for a method's return type. This one wraps the delegate's
     * adapter, or returns null so Retrofit moves on to other factories.
     */
    private final class ErrorMappingFactory extends CallAdapter.Factory {
        private final CallAdapter.Factory delegate;

        ErrorMappingFactory(CallAdapter.Factory delegate) {
            this.delegate = delegate;
        }

        @SuppressWarnings("unchecked")
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    Object adapted = adapter.adapt(call);
                    // Only Single results get the mapping. Observable, Completable and other types
                    // come back as the delegate made them, with their HttpException errors left as
                    // they are.
                    if (adapted instanceof Single) {
                        return ((Single<Object>) adapted).onErrorResumeNext(error -> Single.error(toApiException(error)));
                    }
                    return adapted;
                }
            };
        }
    }
}
