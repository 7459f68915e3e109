package com.fenvolia.taskerm.util

import java.io.File

// The path as a File; null stays null
fun String?.toFile(): File? = this?.let { File(it) }
