package com.fenvolia.taskerm.net

import java.io.IOException
import java.io.InputStream

/** A failed request to [url]; the message is the server's error body. */
class HttpErrorException(val url: String, errorStream: InputStream) :
    IOException(errorStream.bufferedReader().use { it.readText() })
