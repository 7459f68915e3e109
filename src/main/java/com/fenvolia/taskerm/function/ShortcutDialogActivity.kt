/*
 * Runs the two-step shortcut pick with platform intents and reports the outcome on RxBus as a
 * ShortcutPicked, which ShortcutDialog waits for. Every result other than a chosen app publishes
 * one ShortcutPicked and finishes the screen.
 */
package com.fenvolia.taskerm.function

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenvolia.taskerm.rx.RxBus
import net.ixletro.android.taskerm.R

/** The shortcut picked in ShortcutDialogActivity: its intent as a URI and its name; both null when none was. */
class ShortcutPicked(val uri: String?, val name: String?)

/**
 * Lets the user pick a shortcut as Android offers them: first the app that makes it, then the
 * shortcut that app makes. The pick, or that there was none, goes out on the app's bus.
 */
class ShortcutDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restart the picker it started is already there.
        if (savedInstanceState != null) return
        // ACTION_PICK_ACTIVITY lists the activities that handle ACTION_CREATE_SHORTCUT and returns
        // the chosen one's intent as its result data.
        startActivityForResult(
            Intent(Intent.ACTION_PICK_ACTIVITY)
                .putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_CREATE_SHORTCUT))
                .putExtra(Intent.EXTRA_TITLE, getString(R.string.function_shortcut_dialog)),
            REQUEST_PICK_APP
        )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker gives the chosen app's shortcut screen, which then makes the shortcut.
        if (requestCode == REQUEST_PICK_APP && resultCode == RESULT_OK && data != null) {
            startActivityForResult(data, REQUEST_CREATE_SHORTCUT)
            return
        }
        // Any other outcome, such as cancelling either step, leaves made false and publishes null
        // for both fields.
        val made = requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK
        val shortcut = if (made) data?.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT) else null
        // toUri(0) turns the shortcut intent into one string that can be parsed back into the same
        // intent.
        RxBus.publish(ShortcutPicked(shortcut?.toUri(0), if (made) data?.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) else null))
        finish()
    }

    private companion object {
        /**
         * The two request codes tell the app choice apart from the shortcut creation in
         * onActivityResult.
         */
        const val REQUEST_PICK_APP = 1
        const val REQUEST_CREATE_SHORTCUT = 2
    }
}
