package com.fenvolia.taskerm.net

import java.io.InputStream

/** Opened content to upload, with its MIME type and its length in bytes when known. */
class UploadContent(val inputStream: InputStream, val mimeType: String?, val length: Long?)
