/*
 * Holds a finished command's exit code and its lines; an exit code of 0, and nothing else, means
 * success.
 */
package com.fenvolia.taskerm.util

// What a finished shell command gave: its exit code and its output and error lines
class ShellResult(val exitCode: Int, val output: List<String>, val error: List<String>) {
    val isSuccessful get() = exitCode == 0

    val lines get() = output
}
