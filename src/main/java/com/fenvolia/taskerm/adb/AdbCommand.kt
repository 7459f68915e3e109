/*
 * Gives names to ADB shell commands the app knows, so a user can type a name instead of the
 * command. all rebuilds the list on every call and puts the app's package name into the
 * placeholder args. list exposes that list, and find matches the text against the names.
 */
package com.fenvolia.taskerm.adb

import android.content.Context
import com.fenvolia.taskerm.rx.singleFrom
import io.reactivex.Single

/** A command known by its name: what runs over ADB is command formatted with args. */
class AdbCommand(val name: String, val command: String, val args: Array<Any>) {
    companion object {
        /** The named commands: the app's own package fills each %s. */
        private fun all(context: Context) = listOf(
            AdbCommand("Grant Write Secure Settings", "pm grant %s android.permission.WRITE_SECURE_SETTINGS", arrayOf(context.packageName))
        )

        /** The named commands that find knows. */
        @JvmStatic
        fun list(context: Context): List<AdbCommand> = all(context)

        /** The command whose name is the text (in any case); fails when none is. */
        @JvmStatic
        fun find(context: Context, text: String): Single<AdbCommand> = singleFrom {
            // For example, " grant write secure settings " is trimmed and then matches the only
            // entry, whatever its case.
            all(context).first { it.name.equals(text.trim(), true) }
        }
    }
}
