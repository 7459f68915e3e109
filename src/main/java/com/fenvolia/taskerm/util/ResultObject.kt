/*
 * Wraps a run's outcome as an output, an error and a type, where success means only that the error
 * is null. A null value turns into the JSON text null with a null type, and a null output with no
 * error still counts as a success.
 */
package com.fenvolia.taskerm.util

import com.google.gson.Gson

/** What running something gave: its output, or the error that stopped it, and the output's type. */
class ResultObject<TOutput, TError, TType>(val output: TOutput?, val error: TError?, val type: TType?) {
    val isSuccess get() = error == null
}

// The value as JSON, with its class name
fun Any?.toResultObjectString() = ResultObject<String, String, String>(Gson().toJson(this), null, this?.javaClass?.name)

/**
 * The output and type stay null, so isSuccess is false whenever errorMessage is not null.
 */
fun ErrorInfo2.toResultObjectStringError() = ResultObject<String, String, String>(null, errorMessage, null)
