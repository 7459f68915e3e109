/*
 * Checks for root by running "id" through ShellExecutor and waiting for the result; any exception
 * counts as not rooted. The overload wraps the same check in a Single through defer and does not
 * use its context.
 */
package net.ixletro.android.taskerm

import android.content.Context
import com.fenvolia.taskerm.rx.defer
import com.fenvolia.taskerm.util.ShellCommand
import com.fenvolia.taskerm.util.ShellExecutor
import io.reactivex.Single

// Root is there when su runs a command
object RootChecker {
    @JvmStatic
    fun isRooted(): Boolean = try {
        // blockingGet waits on the calling thread until the command's result arrives.
        ShellExecutor.run(ShellCommand("id", true, 5000L)).blockingGet().isSuccessful
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isRooted(context: Context): Single<Boolean> = defer { isRooted() }
}
