/*
 * Builds the ActionResult that an action returns, and runs code that may throw.
 */
package com.fenvolia.taskerm.util

// What an action's run gives back: a failure with that message (it becomes %errmsg)
fun errorResult(message: String): ActionResult = ActionResults.error(message)

// A success whose output object becomes the action's variables
fun <T> successResult(output: T): ActionResult = OperationResult<T, ErrorInfo2>(true, output, null)

// What block gives; null when it throws
inline fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (e: Throwable) {
    // Any Throwable, errors included, gives null, so a block that returns null and a block that
    // throws look the same.
    null
}
