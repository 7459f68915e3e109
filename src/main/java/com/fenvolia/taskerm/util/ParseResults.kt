/*
 * Only Exception is caught, so an Error still propagates. When the exception has no message, its
 * toString is used instead, and the stream is not closed here.
 */
package com.fenvolia.taskerm.util

import java.io.InputStream

/**
 * Parses the stream with [parser]; a failure to parse comes back as an unsuccessful result whose
 * error says why, instead of being thrown.
 */
fun <T> InputStream.parseOperationResult(parser: (InputStream) -> T): SimpleResult<T, ErrorInfo2> =
    try {
        SimpleResult(true, parser(this), null)
    } catch (e: Exception) {
        SimpleResult(false, null, ErrorInfo(e.message ?: e.toString()))
    }
