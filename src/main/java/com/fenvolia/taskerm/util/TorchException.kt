package com.fenvolia.taskerm.util

/** Why the torch could not be read or set. */
class TorchException(message: String) : RuntimeException(message)
