/*
 * Removes a trailing shell prompt from output read over ADB and keeps every other line as it was.
 */
package com.fenvolia.taskerm.adb

/** What a command run over ADB printed. */
object AdbOutput {
    /**
     * The shell's output after the command, without the prompt the shell shows again when the
     * command is done (a last line such as "device:/ $ " or "1|device:/ $ ").
     */
    @JvmStatic
    fun parse(command: String, output: String): String {
        val lines = output.split("\n")
        // For example, "ok\ndevice:/ $ " splits into two lines and comes back as "ok"; text whose
        // last line has no prompt comes back unchanged.
        return (if (lines.last().contains(":/ $")) lines.dropLast(1) else lines).joinToString("\n")
    }
}
