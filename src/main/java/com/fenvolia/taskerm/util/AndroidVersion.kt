/*
 * Compares Build.VERSION.SDK_INT with API levels, with both bounds inclusive, so on level 24
 * isAtLeast(24) and isAtMost(24) are both true. getVersionName indexes its list from level 21, so
 * 19 gives index -2 and 36 gives index 15, and both fall back to "API n".
 */
package com.fenvolia.taskerm.util

import android.os.Build

// Checks of the Android version the app runs on
object AndroidVersion {
    fun isAtLeast(sdk: Int): Boolean = Build.VERSION.SDK_INT >= sdk

    fun isAtMost(sdk: Int): Boolean = Build.VERSION.SDK_INT <= sdk

    fun isAtLeastN(): Boolean = isAtLeast(Build.VERSION_CODES.N)

    fun isBelowMarshmallow(): Boolean = !isAtLeast(Build.VERSION_CODES.M)

    // The Android release of an API level, e.g. 23 gives "6.0"; levels not listed give "API n"
    fun getVersionName(api: Int): String = listOf(
        "5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"
    ).getOrNull(api - Build.VERSION_CODES.LOLLIPOP) ?: "API $api"
}
