/*
 * The hook RequestArgs uses to turn a body into a result; its ClassParser implements it by reading
 * the whole body, reporting progress in bytes and ignoring the content type and file name.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a response body into the request's result. A parser that closes the stream itself (or
 * hands it on) says so, so the request leaves it open.
 */
public interface ResponseParser<T> {
    T parse(InputStream stream, ProgressListener progressListener, String contentType, String fileName) throws IOException;

    default boolean getClosesStream() {
        return false;
    }
}
