package com.fenvolia.taskerm.action.system

/** The next alarm clock: when it goes off (ms since the epoch) and the package that set it. */
data class OutputQueryNextAlarm(val triggerTime: Long, val packageName: String?)
