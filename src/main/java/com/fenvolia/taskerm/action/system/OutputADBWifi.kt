package com.fenvolia.taskerm.action.system

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable
import net.ixletro.android.taskerm.R

/** What the ADB Wi-Fi action's command printed, given to the task as %aw_output. */
@TaskerOutputObject(varPrefix = "aw")
class OutputADBWifi(
    @get:TaskerOutputVariable(name = "output", labelResId = R.string.aw_output, htmlLabelResId = R.string.aw_output_description)
    val output: String
)
