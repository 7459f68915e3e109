/*
 * Holds everything one HTTP request needs and builds the two parsers used on its answer. The
 * constructor passes the URL through hostOverride. Unless a parser is given, it falls back to the
 * nested ClassParser, and the error parser is always Gson over UTF-8. The URL is the only mutable
 * state: updateUrl replaces it as redirects are followed, while the other fields are fixed at
 * construction. The masked constructor fills the chosen parameters with defaults, then defers to
 * the full one.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.ProgressListener;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.Single;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What an HttpRequest sends and how it reads the answer: the body becomes resultClass (text for
 * String, bytes for byte[], JSON otherwise, defaultValue when empty) and an error body becomes
 * errorClass.
 */
public class RequestArgs<TResult, TResultError extends ErrorInfo2> {
    /**
     * One Gson instance is shared by every error parser and ClassParser; Gson instances can be
     * used from several threads at once.
     */
    private static final Gson gson = new Gson();

    /**
     * Not final, because updateUrl rewrites it on each redirect.
     */
    private String url;
    private final String method;
    private final Single<String> authorization;
    private final Map<String, String> headers;
    private final ProgressListener progressListener;
    private final Function1<HttpURLConnection, Unit> requestHook;
    private final ResponseParser<TResult> responseParser;
    private final Function1<InputStream, TResultError> errorParser;
    private final boolean followRedirects;
    private final boolean trustAllHosts;

    public RequestArgs(String url, String method, Class<TResult> resultClass, Class<TResultError> errorClass, TResult defaultValue,
                       Single<String> authorization, Map<String, String> headers, ProgressListener progressListener,
                       Function1<HttpURLConnection, Unit> requestHook, ResponseParser<TResult> responseParser,
                       boolean followRedirects, boolean trustAllHosts) {
        // The override is applied once, here; a null URL stays null.
        this.url = hostOverride(url);
        this.method = method;
        this.authorization = authorization;
        this.headers = headers;
        this.progressListener = progressListener;
        this.requestHook = requestHook;
        // A supplied parser wins, and resultClass and defaultValue are then not used.
        this.responseParser = responseParser != null ? responseParser : new ClassParser<>(resultClass, defaultValue);
        // Reads the error body as UTF-8 JSON into errorClass; the stream is left open for the
        // caller to close.
        this.errorParser = stream -> gson.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), errorClass);
        this.followRedirects = followRedirects;
        this.trustAllHosts = trustAllHosts;
    }

    /**
     * Bits 64, 256, 512, 1024 and 2048 leave headers, requestHook, responseParser,
     * followRedirects and trustAllHosts at their defaults: null, null, the class's parser, false,
     * false.
     */
    public RequestArgs(String url, String method, Class<TResult> resultClass, Class<TResultError> errorClass, TResult defaultValue,
                       Single<String> authorization, Map<String, String> headers, ProgressListener progressListener,
                       Function1<HttpURLConnection, Unit> requestHook, ResponseParser<TResult> responseParser,
                       boolean followRedirects, boolean trustAllHosts, int mask, DefaultConstructorMarker marker) {
        // Bits other than those five are ignored, so url, method, the classes, defaultValue,
        // authorization and progressListener always pass through as given; e.g. mask 1024 forces
        // followRedirects to false even when true was passed.
        this(url, method, resultClass, errorClass, defaultValue, authorization,
                (mask & 64) != 0 ? null : headers, progressListener,
                (mask & 256) != 0 ? null : requestHook,
                (mask & 512) != 0 ? null : responseParser,
                (mask & 1024) == 0 && followRedirects,
                (mask & 2048) == 0 && trustAllHosts);
    }

    /**
     * The setting that sends a host's requests elsewhere: the system property
     * "taskerm.host.HOST" (e.g. taskerm.host.www.googleapis.com=http://127.0.0.1:8080) replaces the
     * scheme, host and port of a URL to HOST, keeping its path and query.
     */
    public static String hostOverride(String url) {
        if (url == null) {
            return null;
        }
        try {
            URL parsed = new URL(url);
            String base = System.getProperty("taskerm.host." + parsed.getHost());
            if (base == null || base.isEmpty()) {
                return url;
            }
            // One trailing slash is dropped because getFile already starts with one.
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return base + parsed.getFile();
        } catch (MalformedURLException e) {
            // A URL that java.net.URL can't parse is returned untouched.
            return url;
        }
    }

    public String getUrl() {
        return url;
    }

    // A redirect's Location, resolved against the current URL.
    public void updateUrl(String location) {
        try {
            this.url = new URL(new URL(url), location).toString();
        } catch (MalformedURLException e) {
            // If the current URL or the location can't be parsed, the location is stored as it
            // came.
            this.url = location;
        }
    }

    public String getMethod() {
        return method;
    }

    public Single<String> getAuthorization() {
        return authorization;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public Function1<HttpURLConnection, Unit> getRequestHook() {
        return requestHook;
    }

    public ResponseParser<TResult> getResponseParser() {
        return responseParser;
    }

    public Function1<InputStream, TResultError> getErrorParser() {
        return errorParser;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    public boolean getTrustAllHosts() {
        return trustAllHosts;
    }

    /**
     * The fallback parser: it buffers the whole body in memory, then converts it according to
     * resultClass.
     */
    private static final class ClassParser<T> implements ResponseParser<T> {
        private final Class<T> resultClass;
        private final T defaultValue;

        ClassParser(Class<T> resultClass, T defaultValue) {
            this.resultClass = resultClass;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T parse(InputStream stream, ProgressListener progressListener, String contentType, String fileName) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            // Progress is the running byte total after each read, e.g. reads of 8192, 8192 and
            // 3616 bytes report 8192, 16384 and 20000; the stream is not closed here.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progressListener != null) {
                    progressListener.setProgress(done);
                }
            }
            byte[] bytes = out.toByteArray();
            // An empty body gives defaultValue for every result class, String and byte[] included,
            // before any conversion.
            if (bytes.length == 0) {
                return defaultValue;
            }
            if (resultClass == byte[].class) {
                return (T) bytes;
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            if (resultClass == String.class) {
                return (T) text;
            }
            // Any other class is parsed as JSON from the UTF-8 text, and Gson throws on malformed
            // JSON.
            return gson.fromJson(text, resultClass);
        }
    }
}
