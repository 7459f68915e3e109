package com.fenvolia.taskerm.util

/** Whether these flags have every bit of [flag] set, as in `flag in flags`. */
operator fun Int.contains(flag: Int): Boolean = (this and flag) == flag
