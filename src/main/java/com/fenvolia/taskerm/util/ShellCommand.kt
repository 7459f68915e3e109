package com.fenvolia.taskerm.util

// A shell command line, run as root (through su) or not, given timeout milliseconds to finish
class ShellCommand(val command: String, val root: Boolean, val timeout: Long)
