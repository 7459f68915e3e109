package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.app.AlertDialog
import com.fenvolia.taskerm.rx.RxHelper
import com.fenvolia.taskerm.util.MessageSource
import io.reactivex.Single

/**
 * Shows a dialog on the main thread; the Single gives its result when the user closes it:
 * code 0 for OK, 99 for cancelled.
 */
private fun showDialog(activity: Activity, title: String, message: String, cancel: Boolean): Single<DialogMessageState> =
    Single.create<DialogMessageState> { emitter ->
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> emitter.onSuccess(DialogMessageState(0)) }
            .setOnCancelListener { emitter.onSuccess(DialogMessageState(99)) }
        if (cancel) builder.setNegativeButton(android.R.string.cancel) { _, _ -> emitter.onSuccess(DialogMessageState(99)) }
        val dialog = builder.show()
        emitter.setCancellable { dialog.dismiss() }
    }.subscribeOn(RxHelper.main())

fun showMessageById(activity: Activity, titleId: Int, messageId: Int): Single<DialogMessageState> =
    showDialog(activity, activity.getString(titleId), activity.getString(messageId), false)

/** [messageId] is the message's resource; [source] gives the text that shows. */
fun showReminder(activity: Activity, titleId: Int, messageId: Int, source: MessageSource): Single<DialogMessageState> =
    showDialog(activity, activity.getString(titleId), source.getText(activity), true)
