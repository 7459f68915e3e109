/*
 * Wraps a static Method so it can be found by name and called with any arguments.
 */
package com.fenvolia.taskerm.util

import java.lang.reflect.Method
import java.lang.reflect.Modifier

// A static method that is called with the given arguments
class StaticMethod(private val method: Method) {
    /**
     * The receiver is null, as Method.invoke allows for static methods. An exception thrown by the
     * method arrives wrapped in an InvocationTargetException.
     */
    fun call(vararg args: Any?): Any? = method.invoke(null, *args)
}

// The class's public static method of that name
fun Class<*>.getStaticMethod(name: String): StaticMethod =
    StaticMethod(methods.first { it.name == name && Modifier.isStatic(it.modifiers) })
