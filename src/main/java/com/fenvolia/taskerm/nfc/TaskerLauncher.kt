/*
 * Starts the app's own launch activity as a Completable. Without a launch intent it completes
 * without doing anything, and newTask adds the flag that a non-activity context needs.
 */
package com.fenvolia.taskerm.nfc

import android.content.Context
import android.content.Intent
import io.reactivex.Completable

// Brings the app to the front the way the home screen does, with the app's launcher intent
object TaskerLauncher {
    fun start(context: Context, newTask: Boolean): Completable = Completable.fromAction {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return@fromAction
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
