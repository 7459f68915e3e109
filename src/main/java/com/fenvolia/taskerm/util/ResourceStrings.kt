package com.fenvolia.taskerm.util

import android.content.Context

// The string resource with this id, its format arguments filled in
fun Int.getString(context: Context, vararg formatArgs: Any?): String = context.getString(this, *formatArgs)

// As Int.getString, with the id first
fun getFormattedString(id: Int, context: Context, vararg formatArgs: Any?): String = id.getString(context, *formatArgs)
