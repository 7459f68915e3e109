/*
 * Runs one configured HTTP request on the calling thread and returns the parsed result, with
 * doHttp handing the same work to RxHelper.wrap. The request takes its URL, method, headers, auth
 * token, hooks and parsers from args, and a subclass can refuse to run by overriding handler or
 * act before the response is read by overriding prepareConnection. Success goes through
 * responseParser, and error bodies go through errorParser into a WrappedException. Redirects are
 * followed by updating args and calling doHttpSync again, with the redirects counter shared across
 * those calls.
 */
package com.fenvolia.taskerm.net

import com.fenvolia.taskerm.rx.RxHelper
import com.fenvolia.taskerm.util.ActionResult
import com.fenvolia.taskerm.util.ErrorInfo2
import com.fenvolia.taskerm.util.ErrorResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.parseOperationResult
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

open class HttpRequest<TArgs : RequestArgs<TResult, TResultError>, TResult, TResultError : ErrorInfo2>(
    val args: TArgs
) {
    /**
     * Checked once at the start of doHttpSync; an ErrorResult makes the request throw before any
     * connection is opened.
     */
    open protected val handler: ActionResult = SuccessResult()

    // Redirects followed so far, up to as many as HttpURLConnection follows by itself.
    private var redirects = 0

    /**
     * Lets WrappedException read its message from the parsed error value; any value that is not an
     * ErrorInfo2 throws ClassCastException.
     */
    internal object ErrorMessageExtractor : (Any) -> String {
        override fun invoke(o: Any) = extractErrorMessage(o)

        private fun extractErrorMessage(o: Any) = (o as ErrorInfo2).errorMessage
    }

    fun doHttp(callback: ResponseCallback? = null) = RxHelper.wrap { doHttpSync(callback) }

    /**
     * Copying handler into a local lets the open property be smart-cast to ErrorResult.
     */
    fun doHttpSync(callback: ResponseCallback? = null): TResult = when (val handler = handler) {
        is ErrorResult -> throw RuntimeException(handler.errorMessage)
        else -> {
            val url = URL(args.url)

            // Only https URLs can use trust-all, which is why the HttpsURLConnection cast below
            // holds.
            val trustAllHosts = args.url.startsWith("https://") && args.trustAllHosts

            runWithOptionalTrustAll(trustAllHosts) {
                val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = args.method
            connection.addBasicAuth(url)
            // blockingGet blocks this thread until the token is ready, and a null token adds no
            // header. The token is set after addBasicAuth, so it replaces basic auth taken from
            // the URL.
            args.authorization?.blockingGet()?.let {
                bearerHeader(it).run {
                    connection.setRequestProperty(first, second)
                }
            }
            // Explicit headers come last and replace the auth headers above when they use the same
            // name.
            args.headers?.toList()?.forEach {
                connection.setRequestProperty(it.first, it.second)
            }

            // The hook sees every header but runs before the trust-all settings and
            // prepareConnection.
            args.requestHook?.invoke(connection)

            if (trustAllHosts) {
                (connection as HttpsURLConnection).hostnameVerifier = AllowAllHostnameVerifier
                connection.sslSocketFactory = trustAllSocketFactory()
            }

            connection.prepareConnection()

            var inputStream: InputStream? = null
            try {
                val progressListener = args.progressListener
                // The length is only read when something uses it; reading it sends the request and
                // waits for the response headers.
                val contentLength =
                    if (progressListener != null || callback != null) connection.getContentLengthCompat() else null

                progressListener?.let {
                    // When there is a listener, the callback hears the length before the body, and
                    // again below.
                    callback?.onContentLength(contentLength)
                    if (contentLength != 0L) {
                        it.setTotal(contentLength)
                        it.setProgress(0)
                    }
                }

                // For 4xx and 5xx codes HttpURLConnection throws here, which leads to the catch
                // block.
                inputStream = connection.inputStream
                // Falls back to the Content-Type the request sent, then to generic bytes.
                val contentType =
                    connection.contentType
                        ?: args.headers?.get(contentTypeHeader())
                        ?: "application/octet-stream"
                // The body is parsed even for a 3xx response; on a followed redirect this result
                // is dropped.
                val result = args.responseParser.parse(
                    inputStream,
                    progressListener,
                    contentType,
                    connection.resolveFileName()
                )

                callback?.run {
                    onResponseCode(connection.responseCode)
                    onHeaders(connection.getHeaderMap())
                    onContentLength(contentLength)
                }

                val redirect =
                    connection.getHeaderMap()["Location"]
                // An integer division keeps the hundreds digit, so 302 / 100 = 3. The counter is
                // an instance field, so the 21st redirect of one request throws.
                if (args.followRedirects && redirect != null && connection.responseCode / 100 == 3) {
                    if (++redirects > 20) throw ProtocolException("Server redirected too many times (20)")
                    args.updateUrl(redirect)

                    // updateUrl changed args, so this call opens the new URL and works out
                    // trust-all again for it.
                    doHttpSync(callback)
                } else {
                    result
                }
            } catch (e: Exception) {
                // Reports the message length as content length, then throws the exception.
                fun Exception.fail(): Nothing {
                    callback?.onContentLength(message?.length?.toLong() ?: 0L)
                    throw this
                }

                // Reading responseCode throws IOException when no response arrived at all, for
                // example when the connection is refused.
                try {
                    callback?.run {
                        onResponseCode(connection.responseCode)
                        onHeaders(connection.getHeaderMap())
                    }
                } catch (noResponse: IOException) {
                    // The connection itself failed: there is no code to report, only the error.
                    e.fail()
                }
                // No error body means nothing to parse, for example when the parser itself threw
                // on a 2xx response, so the original exception is rethrown.
                if (connection.errorStream == null) {
                    e.fail()
                }

                val errorResponse = connection.errorStream.parseOperationResult(args.errorParser)

                // A failed parse becomes its own error, and a successful parse without a value
                // counts as unknown.
                if (!errorResponse.success) {
                    RuntimeException(errorResponse.error?.errorMessage ?: "Unknown error").fail()
                }
                val errorValue = errorResponse.value ?: RuntimeException("Unknown error").fail()
                val wrappedException = WrappedException(errorValue, ErrorMessageExtractor)
                callback?.run {
                    onResponseCode(connection.responseCode)
                    onHeaders(connection.getHeaderMap())
                    // Here the reported length is that of the wrapped message, not of the error
                    // body.
                    onContentLength(wrappedException.message?.length?.toLong() ?: 0L)
                }
                wrappedException.fail()
            } finally {
                // The listener is always finished, even on failure.
                args.progressListener?.finish()
                // inputStream is still null when the failure happened before the body stream
                // opened.
                if (!args.responseParser.closesStream) {
                    inputStream?.close()
                }
            }
            }
        }
    }

    /**
     * The base version only resets progress to 0; overrides can add more before the response is
     * read.
     */
    open fun HttpURLConnection.prepareConnection() {
        args.progressListener?.run {
            setProgress(0)
        }
    }

    private object AllowAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean = true
    }

}
