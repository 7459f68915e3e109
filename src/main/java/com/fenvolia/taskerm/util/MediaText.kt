/*
 * Null-safe text check and millisecond duration formatting, both pure functions.
 */
package com.fenvolia.taskerm.util

// True for text with at least one character
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

// A duration in milliseconds as m:ss, or h:mm:ss from an hour on: 215900 gives "3:35"
fun Long.formatDuration(): String {
    val seconds = this / 1000L
    // Example: 3723000 ms is 3723 s, giving "1:02:03". Leftover milliseconds are dropped, so 999
    // gives "0:00".
    return if (seconds >= 3600L) "%d:%02d:%02d".format(seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
    else "%d:%02d".format(seconds / 60L, seconds % 60L)
}
