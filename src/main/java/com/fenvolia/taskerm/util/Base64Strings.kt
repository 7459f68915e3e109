package com.fenvolia.taskerm.util

// The text's UTF-8 bytes as one line of Base64
fun String.toBase64(): String = toByteArray().encode()
