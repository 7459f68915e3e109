/*
 * Builds a multipart upload on top of HttpRequest. prepareConnection first sizes the body by
 * running the same writers without a stream. It then streams the metadata part, the content part's
 * header, the content and the closing boundary. The counting pass and the writing pass must
 * produce the same bytes, which is why the JSON is made once and both passes call writeHead.
 */
package com.fenvolia.taskerm.net

import com.fenvolia.taskerm.util.ErrorInfo2
import com.google.gson.Gson
import java.io.OutputStream
import java.net.HttpURLConnection

/**
 * Sends the args' metadata (as JSON) and content as one multipart body, reporting the upload's
 * progress.
 */
open class HttpUploadRequest<TResult, TResultError : ErrorInfo2>(args: UploadRequestArgs<TResult, TResultError>) :
    HttpRequest<UploadRequestArgs<TResult, TResultError>, TResult, TResultError>(args) {

    override fun HttpURLConnection.prepareConnection() {
        val content = args.content
        // Serialized once so that the counted metadata and the written metadata are identical.
        val metadata = Gson().toJson(args.metadata)
        doOutput = true
        setMultipartHeader(args.multipartType)
        // The writers count without writing when given no stream.
        val total = content.length?.let { writeHead(null, metadata) + it + writeCloseBoundary(null) }
        // With a fixed length, HttpURLConnection fails the request if the body has more or fewer
        // bytes than counted, so content.length must be exact; otherwise the body goes out in
        // chunks of the default size.
        if (total != null) setFixedLengthStreamingMode(total) else setChunkedStreamingMode(0)
        val progressListener = args.progressListener
        progressListener?.run {
            setTotal(total)
            setProgress(0)
        }
        // Progress starts at the head's size and grows with each content read; after the closing
        // boundary it equals total when the length was right.
        outputStream.use { out ->
            var done = writeHead(out, metadata)
            content.inputStream.use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    out.write(buffer, 0, read)
                    done += read
                    progressListener?.setProgress(done)
                }
            }
            done += writeCloseBoundary(out)
            progressListener?.setProgress(done)
        }
    }

    // The metadata part, then the content part's header, up to where the content starts.
    private fun writeHead(stream: OutputStream?, metadata: String) =
        writeBoundary(stream) + writePart(stream, metadata, null) + writeBoundary(stream) +
            writeBody(stream, "${contentTypeHeader()}: ${args.content.mimeType ?: "application/octet-stream"}") +
            writeCrlf(stream) + writeCrlf(stream)
}
