/*
 * A listener that gets a response's status code, its headers as single-valued strings and its
 * content length, which may be null, each in a separate call.
 */
package com.fenvolia.taskerm.net

/** Told about a response: its status code, headers and content length. */
interface ResponseCallback {
    fun onResponseCode(code: Int)
    fun onHeaders(headers: Map<String, String>)
    fun onContentLength(length: Long?)
}
