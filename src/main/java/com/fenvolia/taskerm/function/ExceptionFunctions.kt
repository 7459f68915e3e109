package com.fenvolia.taskerm.function

/** A function's input or run failed, for the reason the message gives. */
class ExceptionFunctions(message: String) : Exception(message)
