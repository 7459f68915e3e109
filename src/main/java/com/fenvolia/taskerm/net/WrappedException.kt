package com.fenvolia.taskerm.net

/** An error response's parsed [value], with the message [extractor] gives for it. */
class WrappedException(val value: Any, extractor: (Any) -> String) : Exception(extractor(value))
