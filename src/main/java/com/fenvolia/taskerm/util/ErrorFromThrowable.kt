/*
 * Adapts a throwable to ErrorInfo2; toActionResult builds a new failed ErrorResult from any
 * ErrorInfo2 on each access.
 */
package com.fenvolia.taskerm.util

/** The error a throwable stands for: its message, or its name when it has none. */
class ErrorFromThrowable(val throwable: Throwable) : ErrorInfo2 {
    override fun getErrorMessage(): String = throwable.message ?: throwable.toString()
}

/** The error as a failed result. */
val ErrorInfo2.toActionResult: ActionResult
    get() = ErrorResult(errorMessage)
