package com.fenvolia.taskerm.function

/** A function call: the function's [name], the part before a dot if any, and its arguments. */
class FunctionArgs(val name: String, val functionName: String?, val args: Array<String>)
