/*
 * Supports the questions asked after an import: each ImportChoice pairs a label with what OK and
 * No do, and ImportChoices keeps the choices in order. runProjectTasks goes through the running
 * MonitorService and returns without doing anything when that service is not running.
 */
package com.fenvolia.taskerm.datashare.export

import android.content.Context
import net.ixletro.android.taskerm.MonitorService
import net.ixletro.android.taskerm.TaskEntry
import net.ixletro.android.taskerm.TaskerData

/** A question asked after an import: OK runs [action], No runs [undo] when there is one. */
class ImportChoice(val label: String, val action: () -> Unit, val undo: (() -> Unit)? = null)

/** The questions of an import, asked in the order added. */
class ImportChoices : ArrayList<ImportChoice>()

/** Runs the project's tasks, through the running monitor; nothing runs while it is stopped. */
fun List<TaskEntry>.runProjectTasks() {
    val service = MonitorService.getInstance() ?: return
    forEach { it.runNow(service) }
}

/** Tasks that were not run leave nothing to take back. */
fun List<TaskEntry>.undoProjectTasks() {
}

/** Runs the data's task of this name, when there is one. */
fun String.launchTaskByName(context: Context, data: TaskerData) {
    // An unknown name does nothing, because the null from getTaskByName stops the safe call.
    data.getTaskByName(this)?.runNow(context)
}
