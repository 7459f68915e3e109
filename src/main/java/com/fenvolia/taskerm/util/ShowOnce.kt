/*
 * Shows a dialog once per id, keyed "url:" plus the id, so DialogPresenter records it apart from
 * other message sources. The OK button only closes the dialog, and the neutral button opens url
 * with ACTION_VIEW.
 */
package com.fenvolia.taskerm.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.tips.DialogPresenter
import net.ixletro.android.taskerm.R

/**
 * Shows the message the first time it is asked for with this id, with a button that opens url.
 * Returns true when it was shown before, false when it is showing now.
 */
fun Activity.showOnceUrl(id: Int, titleId: Int, messageId: Int, url: String): Boolean {
    val source = object : MessageSource {
        override fun getText(context: Context) = context.getString(messageId)
        override fun getKey() = "url:$id"
    }
    if (DialogPresenter.isShown(this, source)) return true
    // The dialog is marked before it appears, so one closed without being read still counts as
    // shown and later calls return true.
    DialogPresenter.markShown(this, source)
    AlertDialog.Builder(this).setTitle(titleId).setMessage(source.getText(this))
        .setPositiveButton(android.R.string.ok, null)
        .setNeutralButton(R.string.button_label_video) { _, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        .show()
    return false
}
