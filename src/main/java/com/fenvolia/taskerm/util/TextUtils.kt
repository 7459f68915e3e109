/*
 * Kotlin helpers for strings and app files. fileIn only builds the path and creates nothing.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import java.io.File

// The name as a class name: "checkRoot" gives "CheckRoot"
fun String.toClassName(): String = trim().replaceFirstChar { it.uppercaseChar() }

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this

/**
 * isNullOrBlank treats every Char.isWhitespace character as blank, a wider test than the trim used
 * by StringUtils.isBlank.
 */
fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this

// Every occurrence of the text taken out, the text taken literally
fun String.removeTextNoRegEx(text: String): String = replace(text, "")

// The file of that name in the app's files
fun fileIn(context: Context, name: String): File = File(context.filesDir, name)
