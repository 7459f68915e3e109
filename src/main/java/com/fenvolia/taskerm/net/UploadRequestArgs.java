/*
 * Extends RequestArgs with the content, the metadata and the multipart type that HttpUploadRequest
 * writes. Its constructor fixes the inherited options: no default value, headers, request hook or
 * custom parser, and both boolean options off. The answer is therefore always read by the class
 * parser.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.ProgressListener;

import io.reactivex.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A multipart upload: the metadata as a JSON part, then the content. multipartType null sends
 * multipart/related, otherwise multipart/form-data.
 */
public class UploadRequestArgs<TResult, TResultError extends ErrorInfo2> extends RequestArgs<TResult, TResultError> {
    private final UploadContent content;
    /**
     * Any object; HttpUploadRequest serializes it with Gson into the JSON part.
     */
    private final Object metadata;
    private final String multipartType;

    public UploadRequestArgs(UploadContent content, Object metadata, String url, String method, Class<TResult> resultClass,
                             Class<TResultError> errorClass, Single<String> authorization, ProgressListener progressListener,
                             String multipartType) {
        // defaultValue is null, so an empty response body gives a null result.
        super(url, method, resultClass, errorClass, null, authorization, null, progressListener, null, null, false, false);
        this.content = content;
        this.metadata = metadata;
        this.multipartType = multipartType;
    }

    /**
     * Bit 256 leaves multipartType at its default, null.
     */
    public UploadRequestArgs(UploadContent content, Object metadata, String url, String method, Class<TResult> resultClass,
                             Class<TResultError> errorClass, Single<String> authorization, ProgressListener progressListener,
                             String multipartType, int mask, DefaultConstructorMarker marker) {
        // Only bit 256 is read; e.g. mask 256 makes multipartType null whatever was passed, while
        // mask 0 keeps it.
        this(content, metadata, url, method, resultClass, errorClass, authorization, progressListener,
                (mask & 256) != 0 ? null : multipartType);
    }

    public UploadContent getContent() {
        return content;
    }

    public Object getMetadata() {
        return metadata;
    }

    public String getMultipartType() {
        return multipartType;
    }
}
