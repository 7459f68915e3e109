/*
 * Runs a shell command in a child process when the Single is subscribed, and collects its exit
 * code and its output and error lines into a ShellResult. A second entry point turns that result
 * into one string, or into an error when the command fails.
 */
package com.fenvolia.taskerm.util

import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Runs shell commands: "sh -c command", or "su -c command" for root. Both programs are found
 * through PATH. A command still running after its timeout is killed and the Single fails.
 */
object ShellExecutor {
    fun run(command: ShellCommand): Single<ShellResult> = Single.fromCallable {
        // Output goes to temporary files rather than pipes, so the child never blocks on a full
        // pipe while waitFor waits. The finally block deletes both files whether the run succeeds,
        // times out or throws.
        val out = File.createTempFile("shell", ".out")
        val err = File.createTempFile("shell", ".err")
        try {
            val process = ProcessBuilder(if (command.root) "su" else "sh", "-c", command.command)
                .redirectOutput(out)
                .redirectError(err)
                .start()
            if (!process.waitFor(command.timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly()
                // The Single fails with this TimeoutException, which ThrowableUtils.isTimeout
                // recognizes even when it is wrapped in another exception.
                throw TimeoutException("Timed out after ${command.timeout} ms: ${command.command}")
            }
            ShellResult(process.exitValue(), out.readLines(), err.readLines())
        } finally {
            out.delete()
            err.delete()
        }
    }

    // The output lines joined by newlines; a failed command fails the Single with its error lines
    fun runWithStringResult(command: ShellCommand): Single<String> = run(command).map {
        // A nonzero exit code fails the Single with the error lines as its message. For example,
        // error lines "a" and "b" give the message "a", a newline, then "b".
        if (!it.isSuccessful) throw RuntimeException(it.error.joinToString("\n"))
        it.output.joinToString("\n")
    }
}
