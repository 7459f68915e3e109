/*
 * Builds Intents that open an email app or a text-share chooser. Both createEmailIntent overloads
 * forward to buildEmailIntent, which picks one of two intent shapes. With no files it builds a
 * mailto SENDTO intent; with files it builds a SEND_MULTIPLE intent that carries stream URIs.
 * Either result may be wrapped in an app chooser. createShareIntent separately wraps a plain-text
 * SEND intent in a chooser whose title is resolved through the context.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

fun createEmailIntent(
        context: Context,
        title: String,
        text: String,
        files: Array<File>?
): Intent {
    // Sends to a fixed support address, and showAppChooser keeps its default of true.
    return buildEmailIntent(
            context = context,
            subject = title,
            text = text,
            email = "support@vendor.example",
            files = files
    )
}

fun createEmailIntent(
        context: Context,
        email: String?,
        title: String?,
        text: String?,
        showAppChooser: Boolean
) = buildEmailIntent(
        context = context,
        email = email,
        subject = title,
        text = text,
        showAppChooser = showAppChooser
)

fun buildEmailIntent(
        context: Context,
        email: String?,
        subject: String?,
        text: String?,
        showAppChooser: Boolean = true,
        files: Array<File>? = null
): Intent {
    val intent: Intent
    // A null array and an empty array both count as no files, so both take the mailto branch.
    val hasFiles = !files.isNullOrEmpty()
    if (!hasFiles) {
        intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "text/plain"
        // Newlines become <br/> before encoding. For example, "a\nb" is sent as "a<br/>b"
        // percent-encoded. A null email gives "mailto:?subject=…".
        intent.data = "mailto:${email ?: ""}?subject=${Uri.encode(subject.orEmpty())}&body=${Uri.encode(text?.replace("\n", "<br/>").orEmpty())}".toUri()
    } else {

        intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        // Each file becomes one URI, in array order, and the list is attached as EXTRA_STREAM.
        files?.map { it.getShareableUri(context, intent = intent) }?.let { uris ->
            intent.putParcelableArrayListExtra(
                    Intent.EXTRA_STREAM,
                    ArrayList(uris)
            )
        }
    }
    // Assigning flags replaces any flags already set on the intent.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    // Subject and text go into extras on both branches, as well as into the mailto query.
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, text)
    val intentReturn = if (showAppChooser) Intent.createChooser(
            intent,
            "Choose app to send email with"
    ) else intent
    // The flag is added again because createChooser returns a separate Intent that does not carry
    // the inner intent's flags.
    return intentReturn.apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

fun createShareIntent(context: Context, args: ShareArgs): Intent {
    val sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.type = "text/plain"
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, args.subject)
    sendIntent.putExtra(Intent.EXTRA_TEXT, args.text)
    sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val shareIntent = Intent.createChooser(sendIntent, args.chooserTitle.getString(context))
    shareIntent.apply {
        // Assigning here overwrites whatever flags the chooser intent already had.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    }
    return shareIntent
}
