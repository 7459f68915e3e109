/*
 * Shows an indeterminate ProgressDialog and later dismisses it, each on the main thread while the
 * caller blocks; the suppression covers ProgressDialog's deprecation.
 */
@file:Suppress("DEPRECATION")

package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.app.ProgressDialog
import com.fenvolia.taskerm.rx.RxHelper

/** A progress dialog with a message that shows until it is closed; both run on the main thread. */
class ProgressDialogState private constructor(private val dialog: ProgressDialog) {
    fun close() {
        RxHelper.doInMain { dialog.dismiss() }.blockingAwait()
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, messageId: Int): ProgressDialogState {
            lateinit var dialog: ProgressDialog
            // The lateinit var is filled inside the main-thread lambda and read only after
            // blockingAwait, the caller's wait on it.
            RxHelper.doInMain { dialog = ProgressDialog.show(activity, null, activity.getString(messageId), true) }.blockingAwait()
            return ProgressDialogState(dialog)
        }
    }
}
