/*
 * Shared HTTP helpers: authorization header pairs, a per-thread trust-all TLS socket factory,
 * simple GET streams and size probes, and multipart body writers that return how many bytes they
 * wrote. Extension functions read the content length, a file name and the headers from a
 * connection. The multipart writers and setMultipartHeader both take their delimiter from
 * boundary(), so the header and the body always agree.
 */
package com.fenvolia.taskerm.net

import android.annotation.TargetApi
import android.os.Build
import android.util.Log
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.toBase64
import com.fenvolia.taskerm.util.toFile
import net.ixletro.android.taskerm.Log2
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.regex.Pattern
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Returns the header name and value as a pair; HttpRequest applies it through first and second.
 */
fun bearerHeader(token: String) = authorizationHeader() to "Bearer $token"
fun basicHeader(token: String) = authorizationHeader() to "Basic $token"

/**
 * Multipart delimiter lines are the boundary with two leading dashes, as RFC 2046 requires.
 */
private fun dashBoundary() = "--${boundary()}"

private fun logTag() = "UtilNet"

private fun boundary() = "exampleuserTaskerMOTHERFOCKERMUAHAHA"

/**
 * The trust manager accepts every server chain and names no accepted issuers. A new TLS context is
 * built on each call, with default key managers.
 */
private fun createTrustAllSocketFactory(): SSLSocketFactory {
    val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {}
    })
    val sc = SSLContext.getInstance("TLS")
    sc.init(null, trustAllCerts, SecureRandom())
    return sc.socketFactory
}

/**
 * Sets [factory] as the default for HTTPS connections; does nothing for null.
 */
fun applyDefaultSocketFactory(factory: SSLSocketFactory?) {
    // Errors from setting the default are logged and not thrown.
    if (factory == null) return
    try {
        HttpsURLConnection.setDefaultSSLSocketFactory(factory)
    } catch (e: Exception) {
        Log2.e(logTag(), "trustAllHosts", e)
    }
}

/**
 * Each thread keeps its own value, which is null until a trust-all run sets it.
 */
private val threadSocketFactory = ThreadLocal<SSLSocketFactory?>()

/**
 * Swaps in a trust-all socket factory for this thread while [actionSync] runs and restores the
 * previous one in a finally block; connections take it from [trustAllSocketFactory], so the
 * default of other threads and requests stays as it is.
 */
fun <T> runWithOptionalTrustAll(trustAll: Boolean, actionSync: () -> T): T {
    // Saving the previous value lets nested runs restore the outer one. A non-trust-all run nested
    // inside a trust-all run still sees the outer factory, because a false flag leaves the value
    // as it is.
    val previousFactory = threadSocketFactory.get()
    try {
        if (trustAll) {
            threadSocketFactory.set(createTrustAllSocketFactory())
        }
        return actionSync()
    } finally {
        threadSocketFactory.set(previousFactory)
    }
}

/** The trust-all socket factory of the run on this thread, or null outside one. */
fun trustAllSocketFactory(): SSLSocketFactory? = threadSocketFactory.get()

fun URLConnection.addBasicAuth(url: URL) {
    url.userInfo?.let {
        if (it.isNullOrEmpty()) return
        setRequestProperty(
            authorizationHeader(),
            "Basic ${it.toBase64()}"
        )
    }
}

/**
 * The caller owns the returned stream. On an IOException with an error body, that body is passed
 * on in HttpErrorException together with the URL; otherwise the original exception is rethrown.
 */
fun openUrlStream(fileUrl: String): InputStream {
    var connection: HttpURLConnection? = null
    try {
        val url = URL(fileUrl)
        connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connect()
        return connection.inputStream
    } catch (e: IOException) {
        connection?.errorStream?.let {
            throw HttpErrorException(fileUrl, it)
        }
        throw e
    }
}

/**
 * Any failure gives null, and so does -1, which the Int contentLength reports for an unknown
 * length or one above Int.MAX_VALUE.
 */
fun fetchContentSize(url: String): Long? {
    return try {
        Log.v(logTag(), "Checking $url content size...")
        (URL(url).openConnection() as HttpURLConnection).let { conn ->
            val size = try {
                conn.requestMethod = "GET"
                conn.connect()
                conn.contentLength.toLong().apply {
                    Log.v(logTag(), "Found size: $this")
                }
            } finally {
                // Cleanup errors are ignored so they cannot replace the size already read.
                conn.disconnect()
                try {
                    conn.inputStream.close()
                } catch (e: Exception) {
                }
                try {
                    conn.outputStream.close()
                } catch (e: Exception) {
                }
            }
            if (size != -1L) size else null
        }
    } catch (t: Throwable) {
        Log.v(logTag(), "Error finding size: $t")
        null
    }
}

// Sets the multipart Content-Type with this file's boundary: form-data when a type is given, related otherwise.
fun HttpURLConnection.setMultipartHeader(type: String?) {
    setRequestProperty(
        contentTypeHeader(),
        "multipart/${if (type.isNullOrEmpty()) "related" else "form-data"}; boundary=${boundary()}"
    )
}

// Writes the body as UTF-8 bytes when there is a stream and returns how many bytes it has.
fun writeBody(stream: OutputStream?, body: String): Long {
    // With a null stream nothing is written but the count is still returned, so the same calls can
    // measure a body before sending it.
    val bytes = body.toByteArray()
    stream?.write(bytes)
    return bytes.size.toLong()
}

// Writes a CRLF to satisfy the multipart boundary format.
fun writeCrlf(stream: OutputStream?) = writeBody(stream, "\r\n")

// Writes a part's Content-Type line and a blank line, then its body followed by two CRLFs.
fun writePart(stream: OutputStream?, body: String, contentType: String?) =
    writeBody(stream, "Content-Type: ${contentType.takeIf { it?.isNotEmpty() == true } ?: "application/json"}; charset=UTF-8") +
        writeCrlf(stream) +
        writeCrlf(stream) + writeBody(stream, body) + writeCrlf(stream) + writeCrlf(stream)

// Initiates a new boundary within a multipart file.
fun writeBoundary(stream: OutputStream?) = writeBody(stream, "${dashBoundary()}\r\n")

// Writes closing boundary to terminate the multipart file.
fun writeCloseBoundary(stream: OutputStream?) =
    writeCrlf(stream) + writeBody(stream, "${dashBoundary()}--")

// Uses the Long content length where the Android version allows it.
@TargetApi(Build.VERSION_CODES.N)
fun URLConnection.getContentLengthCompat(): Long =
    if (AndroidVersion.isAtLeastN()) {
        // Returns -1 when the length is unknown.
        contentLengthLong
    } else {
        contentLength.toLong()
    }

/**
 * Only a quoted name matches: attachment; filename="report.pdf" gives report.pdf, while unquoted
 * or filename* forms give null.
 */
fun URLConnection.parseContentDispositionName(): String? =
    getHeaderMap()["Content-Disposition"]?.let { dispositionHeader ->
        Pattern
            .compile("filename=\"([^\"]+)\"")
            .matcher(dispositionHeader)
            .takeIf { it.find() }
            ?.let { matcher ->
                matcher.group(1)
            }
    }

// Resolves a file name from the Content-Disposition header first, then from the
// file the URL points to; an empty name becomes a generic one.
fun URLConnection.resolveFileName(): String? =
    parseContentDispositionName() ?: url?.toString()
        .toFile()?.name
        ?.let { uri ->
            uri.substringBefore("?").ifEmpty { "tasker_file" }
        }

// Header names are case-insensitive, so lookups such as "Location" find any spelling.
fun URLConnection.getHeaderMap() =
    headerFields.filterKeys { it != null }.mapValues { it.value.joinToString() }.toSortedMap(String.CASE_INSENSITIVE_ORDER)

fun contentTypeHeader() = "Content-Type"
fun userAgentHeader() = "User-Agent"
fun authorizationHeader() = "Authorization"
