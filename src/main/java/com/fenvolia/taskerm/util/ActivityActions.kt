/*
 * Activity and context helpers for sharing, opening links, copying text and showing the terms.
 * Each hands off to the system (share sheet, view intent, clipboard) or to a dialog, and none
 * keeps state. checkForUpdate and joinBeta both go through openUrl with the app's own package
 * name.
 */
package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.dialog.TaskerDialog
import com.fenvolia.taskerm.dialog.showDialog
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.Settings

/** What to share: the text (e.g. a link) and the subject that goes with it. */
class ShareRequest(val text: String, val subject: String?)

/** Opens the system share sheet with the request. */
fun Activity.share(request: ShareRequest) {
    startActivity(createShareIntent(this, ShareArgs(request.subject, request.text, R.string.word_share)))
}

fun Activity.openUrl(url: String) {
    // startActivity throws ActivityNotFoundException when no installed app handles the URL's
    // scheme.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The clip's label and its content are both the text itself.
 */
fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
}

/** Opens the app's store page, where an update shows. */
fun Activity.checkForUpdate() = openUrl("market://details?id=$packageName")

/** Opens the store's page for joining the app's beta. */
fun Activity.joinBeta() = openUrl("https://play.google.com/apps/testing/$packageName")

/** Shows the app's terms until the user answers; accepting them is kept (Settings.isTermsAccepted). Off the main thread. */
fun Activity.showDisclaimer() {
    // blockingGet holds the calling thread until the user answers; declining leaves the stored
    // setting as it was rather than setting it false.
    val answer = showDialog(
        TaskerDialog(this, R.string.dt_disclaimer, getString(R.string.dc_disclaimer), R.string.button_label_accept, R.string.button_label_decline)
    ).blockingGet()
    if (answer.isOk) Settings.setTermsAccepted(this, true)
}
