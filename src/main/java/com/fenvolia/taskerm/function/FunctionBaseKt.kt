/*
 * Parses a function call string into FunctionArgs and opens the shared preferences used for
 * functions. The pattern matches either name(args) items or bare items, separated by commas. Only
 * name(args) items fill the name group, so bare items are dropped.
 */
@file:JvmName("FunctionBaseKt")

package com.fenvolia.taskerm.function

import android.content.Context
import android.content.SharedPreferences
import com.fenvolia.taskerm.util.nullIfEmpty

private const val FUNCTION_COMPONENT_SEPARATOR = "."

fun Context.getPreferencesFunctions(): SharedPreferences {
    return getSharedPreferences("taskerfunctionsprefs", Context.MODE_PRIVATE)
}

/**
 * For example, "a.b(1, 2),c()" gives method b with function name a and args "1" and "2", then
 * method c with no function name and an empty args array.
 */
private val functionArgsSplitPattern get() = Regex("(([^,]+?)\\((.*?)(\\),|\\)$))|([^,]+)")
fun getFunctionArgs(s: String?): List<FunctionArgs> {
    return s?.let {
        functionArgsSplitPattern.findAll(it).mapNotNull {
            val name = it.groups[2]?.value ?: return@mapNotNull null
            val args =
                it.groups[3]?.value.nullIfEmpty()?.split(",") ?: emptyList()

            // Only the first two dot-separated parts are used. A null input string yields an empty
            // list.
            val parts = name.split(FUNCTION_COMPONENT_SEPARATOR)
            val functionName: String?
            val method: String
            if (name.contains(FUNCTION_COMPONENT_SEPARATOR)) {
                functionName = parts[0]
                method = parts[1]
            } else {
                functionName = null
                method = parts[0]
            }

            FunctionArgs(
                method,
                functionName,
                args.map { it.trim() }.toTypedArray()
            )
        }
    }?.toList() ?: emptyList()
}
