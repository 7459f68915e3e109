package com.fenvolia.taskerm.util

import android.os.Build

// Checks of the Android version the app runs on
object AndroidVersion {
    fun isAtLeast(sdk: Int): Boolean = Build.VERSION.SDK_INT >= sdk

    fun isAtMost(sdk: Int): Boolean = Build.VERSION.SDK_INT <= sdk

    fun isAtLeastN(): Boolean = isAtLeast(Build.VERSION_CODES.N)
}
