package com.fenvolia.taskerm.action.system

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable
import net.ixletro.android.taskerm.R

/** The next alarm clock: when it goes off (ms since the epoch) and the package that set it. */
@TaskerOutputObject(varPrefix = "na")
data class OutputQueryNextAlarm(
    @get:TaskerOutputVariable(name = "time", labelResId = R.string.na_time, htmlLabelResId = R.string.na_time_description)
    val triggerTime: Long,
    @get:TaskerOutputVariable(name = "package", labelResId = R.string.na_package, htmlLabelResId = R.string.na_package_description)
    val packageName: String?
)
