/*
 * Base for named functions that take string parameters, convert them into a typed input object,
 * run, and wrap the result. Inputs are described by properties of the input class annotated with
 * FunctionInput, and each annotation names the parameter index it reads. The string-parameter doIt
 * builds the input by reflection and calls the subclass's typed doIt. Any Exception from either
 * step becomes an error result instead of being thrown. Instances come either from a fixed list or
 * from resolving a name to a class in this package.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import com.fenvolia.taskerm.util.App
import com.fenvolia.taskerm.util.AppBasic
import com.fenvolia.taskerm.util.ErrorFromThrowable
import com.fenvolia.taskerm.util.ResultObject
import com.fenvolia.taskerm.util.getAnnotatedProperties
import com.fenvolia.taskerm.util.getString
import com.fenvolia.taskerm.util.toClassName
import com.fenvolia.taskerm.util.toResultObjectString
import com.fenvolia.taskerm.util.toResultObjectStringError

abstract class FunctionBase<TInput,TOutput> {

    companion object {

        /**
         * Returns a fresh instance of each of the nine listed functions on every call.
         */
        fun getAll(): List<FunctionBase<*,*>> {
            return listOf(
                    LocationsDistance(),
                    AddThrottleNotifications(),
                    RemoveThrottleNotifications(),
                    GetThrottledNotifications(),
                    GetCurrentAppAndActivity(),
                    ShortcutDialog(),
                    UninstallApp(),
                    CheckRoot(),
                    CheckADBWifi()
            )
        }

        /**
         * Resolves args.name through toClassName to a class in this package and creates it with
         * its no-argument constructor. An unknown name or a failed construction is rethrown as a
         * RuntimeException whose message names the function.
         */
        operator fun get(args: FunctionArgs): FunctionBase<*,*> {
            val functionName = args.name.toClassName()

            val functionClass = try { Class.forName("com.fenvolia.taskerm.function.$functionName") }
            catch (e: Throwable) { throw RuntimeException("${args.name} is not a valid function name")}
            val function = try { functionClass.newInstance() as FunctionBase<*, *>? }
            catch (e: Throwable) { throw RuntimeException("${args.name}: couldn't create instance")}
            return function ?: throw RuntimeException("${args.name}: null instance")
        }
    }

    protected abstract val inputClass: Class<TInput>
    abstract val outputClass: Class<TOutput>
    val propertiesAndAnnotations get() = getAnnotatedProperties(inputClass, FunctionInput::class.java)

    protected abstract val nameResId: Int
    private class InputValue(val value: Any?, val index: Int, val type: Class<*>)
    /**
     * Each annotated property reads params at its annotation index, so a params array shorter than
     * the highest index throws. The values are then sorted by index, and their types select the
     * input class constructor. The constructor's parameters must therefore match the property
     * types in index order. Unsupported types pass null.
     */
    private fun getInput(params: Array<String>, context: Context): TInput {
        val inputs = propertiesAndAnnotations.map { it ->
            val type = it.type
            val inputValue: Any?
            val index = it.annotation.index
            val text = params[index]
            inputValue = when (type) {
                String::class.java -> text
                // toBoolean is true only for "true", ignoring case; any other text becomes false.
                Boolean::class.javaObjectType , Boolean::class.javaPrimitiveType  -> text.toBoolean()
                Int::class.javaObjectType, Int::class.javaPrimitiveType -> {
                    // Messages count parameters from 1; for example, a bad value at index 0 is
                    // reported as parameter 1.
                    text.toIntOrNull().takeIf { it != null } ?: throw ExceptionFunctions("Parameter ${index + 1} should be a number but cannot be converted to it")
                }
                AppBasic::class.java -> {
                    try {
                        App.getFromName(context, text)
                    } catch (e: Exception) {
                        throw ExceptionFunctions("Parameter ${index + 1} should be an app but cannot be converted to it: ${e.message}")
                    }
                }
                else -> null
            }
            InputValue(inputValue, index, type)
        }.sortedBy { it.index }

        val inputTypes = inputs.map { it.type }
        val inputValue = inputs.map { it.value }
        return inputClass.getConstructor(*inputTypes.toTypedArray()).newInstance(*inputValue.toTypedArray())
    }

    fun getName(context: Context): String {
        return nameResId.getString(context)
    }


    abstract fun doIt(context: Context, input: TInput): TOutput
    /**
     * Failures in parsing, constructor lookup or the typed doIt all end up as an error result.
     */
    fun doIt(context: Context, params: Array<String>): ResultObject<String,String,String> {
        return try {
            doIt(context, getInput(params, context)).toResultObjectString()
        } catch (e: Exception) {
            ErrorFromThrowable(e).toResultObjectStringError()
        }
    }
}
