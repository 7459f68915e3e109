package com.fenvolia.taskerm.util

import android.util.Base64

// The bytes as one line of Base64 text
fun ByteArray.encode(): String = Base64.encodeToString(this, Base64.NO_WRAP)
