/*
 * Reports whether root access is available, using RootChecker, as a boxed Boolean output.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.RootChecker

class InputCheckRoot

/** Whether the device gives root: true when su runs a command. */
class CheckRoot : FunctionBase<InputCheckRoot, Boolean>() {
    override val inputClass get() = InputCheckRoot::class.java

    /**
     * javaObjectType gives java.lang.Boolean; Boolean::class.java would be the primitive boolean
     * type.
     */
    override val outputClass get() = Boolean::class.javaObjectType

    override fun doIt(context: Context, input: InputCheckRoot) = RootChecker.isRooted()

    override val nameResId get() = R.string.function_check_root
}
