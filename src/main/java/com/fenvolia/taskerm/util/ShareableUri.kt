/*
 * Turns strings into Uris and turns files into content URIs that another app may be granted read
 * access to.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

fun String.toUri(): Uri = Uri.parse(this)

/**
 * A content URI of the app's file provider for this file (in the app's files or cache), that the
 * app the intent goes to may read.
 */
fun File.getShareableUri(context: Context, intent: Intent? = null): Uri {
    // The authority must match a FileProvider declared for this package. A file outside that
    // provider's configured paths makes getUriForFile throw before the intent is touched.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", this)
    intent?.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return uri
}
