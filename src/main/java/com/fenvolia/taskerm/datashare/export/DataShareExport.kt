/*
 * Exports, shares and imports Tasker items (Importable values such as tasks, profiles and
 * projects). exportData either hands the item's data string to ShareDataConfig or offers its data
 * URL for sharing; shareData uploads the data URL through DataShareApi and then offers to open,
 * copy or share the returned link. importFromIntent and importFromLink find the data in an
 * incoming intent or share link, and both pass it to importWith. importWith runs the import twice:
 * first into a scratch TaskerData so the user can preview and confirm, then into the real data,
 * followed by a permission request, optional run-now prompts, a save, a monitor refresh and a
 * DataImportedEvent. Every dialog is awaited with blockingGet, so the work happens inside RxHelper
 * blocks rather than directly on the caller's thread.
 */
@file:JvmName("DataShareExport")

package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.fenvolia.taskerm.dialog.TaskerDialog
import com.fenvolia.taskerm.dialog.ProgressDialogState
import com.fenvolia.taskerm.dialog.askYesNo
import com.fenvolia.taskerm.dialog.dialogOkCancel
import com.fenvolia.taskerm.dialog.showDialog
import com.fenvolia.taskerm.dialog.showMessageById
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions
import com.fenvolia.taskerm.rx.RxBus
import com.fenvolia.taskerm.rx.RxHelper
import com.fenvolia.taskerm.signin.SignInHelper
import com.fenvolia.taskerm.util.ActionResult
import com.fenvolia.taskerm.util.ErrorFromThrowable
import com.fenvolia.taskerm.util.ErrorResult
import com.fenvolia.taskerm.util.ShareRequest
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.checkForUpdate
import com.fenvolia.taskerm.util.copyToClipboard
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.joinBeta
import com.fenvolia.taskerm.util.openUrl
import com.fenvolia.taskerm.util.share
import com.fenvolia.taskerm.util.showDisclaimer
import com.fenvolia.taskerm.util.toActionResult
import io.reactivex.Single
import net.ixletro.android.taskerm.ImportResult
import net.ixletro.android.taskerm.Importable
import net.ixletro.android.taskerm.MonitorService
import net.ixletro.android.taskerm.Profile
import net.ixletro.android.taskerm.Project
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.Settings
import net.ixletro.android.taskerm.TaskEntry
import net.ixletro.android.taskerm.TaskerData
import java.util.Date

/**
 * The result of ShareDataConfig comes back to the activity under requestCode. When asDataUri is
 * true no screen is started and the user is asked whether to share the data URL.
 */
fun exportData(
    activity: Activity,
    importable: Importable,
    data: TaskerData,
    requestCode: Int,
    asDataUri: Boolean
) {
    val progress = ProgressDialogState.show(activity, R.string.dt_exporting_progress)
    RxHelper.runInBackground {
        // This runs before any serializing, so when that project is what gets exported, its stored
        // share-link property is not in the output. The property is removed from data itself, not
        // from a copy.
        data.getProjectAt(0).removeProperty(activity, fullDataShareLinkKey, 0)
        // The progress dialog is closed before either branch, so it does not cover the config
        // screen or the confirmation dialog.
        progress.close()
        if (!asDataUri) {
            activity.startActivityForResult(
                Intent(activity, ShareDataConfig::class.java).putExtra(dataExtraKey, importable.toDataString()),
                requestCode
            )
        } else {
            // NO_WRAP leaves line terminators out of the base64 text, so the URL stays on a single
            // line.
            val dataUri = data.getAsUrl(activity, importable, Base64.NO_WRAP)
            dialogOkCancel(
                activity,
                R.string.ml_export_to_uri,
                R.string.tip_export_as_data_uri
            ).blockingGet().apply {
                // Only OK shares. Any other answer ends the export without further action.
                if (isOk) {
                    activity.sendShareIntent(dataUri, importable)
                }
            }
        }

    }
}

/**
 * All three of importable, shareParams and shareParams.type must be non-null to go on; type is
 * checked but not used after that. The upload and every dialog block inside the background block.
 */
fun shareData(
    activity: Activity,
    taskerData: TaskerData,
    importable: Importable?,
    shareParams: ShareParams?
) {
    RxHelper.runInBackground {
        var progress: ProgressDialogState? = null
        try {
            val type = shareParams?.type
            // This early return happens before progress is assigned, so the finally block has
            // nothing to close.
            if (importable == null || shareParams == null || type == null) {
                showDialog(
                    TaskerDialog(
                        activity,
                        R.string.word_error,
                        "No data to share",
                        R.string.button_label_ok
                    )
                ).blockingGet()
                return@runInBackground
            }
            progress = ProgressDialogState.show(
                activity,
                R.string.dt_exporting_progress
            )
            val serializedData = taskerData.getAsUrl(activity, importable, Base64.NO_WRAP)
            val name = importable.name
            val request = DataShareApi.HELPER.createRequest(
                name,
                shareParams.description,
                serializedData,
                true,
                shareParams.tags
            )
            // Blocks until the server answers. A failure throws, and the catch shows e.message, so
            // the success dialog never appears.
            val response = DataShareApi.HELPER.createClient(activity)
                .addShare(request).blockingGet()
            progress.close()

            val typeName = importable.typeName
            val successMessage = getFormattedString(
                R.string.dc_data_successfully_shared,
                activity,
                typeName,
                name
            )
            showDialog(
                TaskerDialog(
                    activity,
                    R.string.button_label_done,
                    successMessage,
                    R.string.plugin_open,
                    R.string.ml_copy,
                    R.string.word_share
                )
            ).blockingGet().apply {
                // Cancelling leaves without touching the link. Otherwise isOk opens the URL,
                // isPositive copies it and isNeutral passes it to the system share sheet with a
                // text that names the item.
                if (isCancelled) return@runInBackground
                val url = response.share.url
                when {
                    isOk -> activity.openUrl(url)
                    isPositive -> activity.copyToClipboard(url)
                    isNeutral -> activity.sendShareIntent(url, importable)
                }

            }

        } catch (e: Exception) {
            // Posted to the UI thread because this code runs in the background block.
            RxHelper.runOnUiThread {
                Settings.showError(activity, e.message)
            }
        } finally {
            progress?.close()
        }
    }
}

private fun Activity.sendShareIntent(link: String, importable: Importable) {
    share(
        ShareRequest(
            link,
            "Check out my Tasker ${importable.typeName} \"${importable.name}!\""
        )
    )
}

/**
 * The source is chosen in order: the intent's data URI, then a single EXTRA_STREAM Uri, then the
 * first entry of an EXTRA_STREAM list. If several files are shared, only the first is imported.
 * Base64.DEFAULT decoding also accepts the single-line NO_WRAP output that export produces.
 */
fun importFromIntent(context: Activity): Single<ActionResult> =
    RxHelper.asyncOptional {
        val singleUri: Uri? = context.intent?.data ?: context.intent?.getParcelableExtra(Intent.EXTRA_STREAM)
        val uri = singleUri
            ?: context.intent?.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.firstOrNull()
        when {
            uri != null -> {
                (importWith(context) {
                    context.tryImport {
                        importFromContentUri(
                            context,
                            uri,
                            Base64.DEFAULT
                        )
                    }
                }).blockingGet()
            }
            else -> {
                ErrorResult("No data to import")
            }
        }
    }

/**
 * Returns the imported item, or null after showing an error dialog. That dialog fills
 * dc_import_failed_tasker_version with the error text and offers to check for an update or join
 * the beta. A null result makes importWith end with "Couldn't try to import".
 */
private fun Activity.tryImport(importFn: () -> ImportResult): Importable? {
    val showError: (String) -> Unit = { error ->
        showDialog(
            TaskerDialog(
                this,
                R.string.word_error,
                getString(R.string.dc_import_failed_tasker_version, error),
                R.string.button_label_ok,
                R.string.button_label_check_update,
                R.string.button_label_beta
            )
        ).blockingGet().apply {
            when {
                isPositive -> checkForUpdate()
                isNeutral -> joinBeta()
            }
        }
    }
    try {
        val result = importFn()
        return when {
            result.hasError() -> {
                showError(result.getErr(this))
                null
            }
            else -> result.imported
        }
    } catch (e: Exception) {
        // An exception without a message falls back to toString, so the dialog always has some
        // text.
        showError(e.message ?: e.toString())
        return null
    }
}

/**
 * Requests sign-in when the user is not signed in, resolves the link to a share, and imports its
 * data. Share statistics are recorded only when the import succeeds and the link resolved to share
 * details.
 */
fun importFromLink(context: Activity): Single<ActionResult> =
    RxHelper.asyncOptional {
        val progress = ProgressDialogState.show(context, R.string.dc_checking_tasker_link)
        val linkUri = context.intent?.data
        val linkString = linkUri?.toString()
        val shareResult = when {
            linkString != null -> {
                val shareApi = DataShareApi.HELPER.createClient(context)
                if (!SignInHelper.isSignedIn(context)) {
                    // The sign-in result is not checked. If the user declines, the fetch is still
                    // tried and any exception it throws becomes the returned error.
                    SignInHelper.requestSignIn(context, false).blockingGet()
                }
                val importing = try {
                    DataShareApi.HELPER.fetchShareFromUri(
                        context,
                        linkString,
                        false,
                        shareApi
                    )
                } catch (e: Exception) {
                    progress.close()
                    return@asyncOptional ErrorFromThrowable(e).toActionResult
                }
                // If the fetch gives null, the link string itself is treated as the data URL.
                val rawDataUrl = importing?.dataUrl ?: linkString
                progress?.close()
                val actionResult = importWith(context) {
                    context.tryImport {
                        importFromUrl(
                            context,
                            rawDataUrl,
                            Base64.DEFAULT
                        )
                    }
                }.blockingGet()
                // For example, a successful import from a link that resolved records stats with
                // the share's id and user id. An import from a raw data link, where importing is
                // null, records nothing.
                if (actionResult.isSuccess && importing != null) {
                    shareApi.recordShareStats(importing.shareId, importing.userId, false, true).blockingGet()
                }
                // Returning here means shareResult only ever holds the ErrorResult from the else
                // branch.
                return@asyncOptional actionResult
            }
            else -> {
                progress.close()
                ErrorResult("No data to import")
            }
        }
        shareResult
    }


/**
 * The import lambda is called twice, first on scratch data and then on the real data, so it must
 * be able to produce the same item again. progress is reassigned at each stage so that the finally
 * block closes whichever dialog is showing when any return or exception leaves.
 */
fun importWith(context: Activity, import: TaskerData.() -> Importable?): Single<ActionResult> {
    var progress: ProgressDialogState? = null
    return RxHelper.asyncOptional {
        try {
            with(context) {
                // Nothing is read or imported until the terms are accepted. The disclaimer is
                // shown and the call ends with an error, so the user must start the import again
                // after accepting.
                if (!Settings.isTermsAccepted(this)) {
                    showMessageById(
                        R.string.an_import_data,
                        R.string.dc_please_accept_disclaimer_first
                    ).blockingGet()
                    showDisclaimer()
                    return@asyncOptional ErrorResult("User didn't accept Tasker terms yet.")
                }

                progress = ProgressDialogState.show(this, R.string.an_import_data)
                // Importing first into a fresh data set gives the name, type, description and
                // needed permissions without touching the user's configuration.
                val taskerData = TaskerData.getNewWithEmptyProject(this)
                val result =
                    import(taskerData) ?: return@asyncOptional ErrorResult("Couldn't try to import")
                val type = result.typeName
                val name = result.name

                val sureImport = getFormattedString(R.string.dc_sure_import, this, type, name)
                // Ask until the user confirms; the neutral button shows the description first
                var yes = false
                // The loop repeats only when the user asks for the description. Dismissing aborts
                // the import, and any other answer counts as confirmation.
                while (!yes) {
                    val userChoice = askYesNo(
                        R.string.an_import_data,
                        sureImport,
                        R.string.button_label_view_description
                    ).blockingGet()
                    when {
                        userChoice.isDismissed ->
                            return@asyncOptional ErrorResult("User cancelled")
                        userChoice.isNeutral -> {
                            val description = result.getDescription(this, taskerData)
                            showDialog(
                                TaskerDialog(
                                    this,
                                    R.string.pl_description,
                                    description,
                                    R.string.button_label_ok,
                                    -1,
                                    R.string.ml_copy_to_clipboard
                                )
                            ).blockingGet().apply {
                                // The neutral button of the description dialog copies the text.
                                // After that the loop asks for confirmation again.
                                if (isNeutral) {
                                    copyToClipboard(description)
                                }
                            }
                        }
                        else -> yes = true
                    }
                }
                val realData = TaskerData.getRealData(this)
                // Matches by name, and only for tasks, profiles and projects. Other types never
                // count as existing.
                val alreadyThere = when (result) {
                    is TaskEntry -> realData.getTaskByName(name)
                    is Profile -> realData.getProfileByName(name)
                    is Project -> realData.getProjectByName(name)
                    else -> null
                }

                // Dismissing aborts the import. OK deletes an existing profile by id or an
                // existing project by name before the import. An existing task is not deleted
                // here, and any other answer keeps the existing item and continues.
                alreadyThere?.also { existing ->
                    val confirmationToOverwrite = askYesNo(
                        R.string.ml_import,
                        getFormattedString(
                            R.string.dc_import_alread_exists_overwrite,
                            this,
                            type,
                            name
                        )
                    ).blockingGet()
                    if (confirmationToOverwrite.isDismissed) return@asyncOptional ErrorResult("User didn't want to overwrite")
                    if (confirmationToOverwrite.isOk) {
                        when (existing) {
                            is Profile -> realData.deleteProfile(existing.id)
                            is Project -> realData.deleteProject(packageManager, name, true)
                        }
                    }
                }
                progress?.close()
                // Permissions are collected from the scratch data, starting from an empty set, and
                // their keys are passed to the request action.
                progress = ProgressDialogState.show(this, R.string.dc_getting_permissions)
                val permissionResult = GenericActionActivityRequestMissingPermissions(
                    taskerData.getPermissions(
                        this,
                        hashSetOf(),
                        true
                    ).keys.toTypedArray()
                ).run(this).blockingGet()
                // This return happens before the second import and the save.
                if (!permissionResult.isSuccess) return@asyncOptional ErrorResult("Couldn't get all needed permissions")
                progress?.close()

                progress = ProgressDialogState.show(this, R.string.dc_importing)
                // This second call writes the item into the live data that is saved further down.
                val actualResult =
                    import(realData) ?: return@asyncOptional ErrorResult(
                        "Couldn't import into runnning config"
                    )
                // The toast is posted to the UI thread because this code runs in the async block.
                RxHelper.runOnUiThread {
                    Settings.showToast(this, "Imported ${type} '${actualResult.name}'")
                }
                progress?.close()

                // The choices are only collected here. They are offered one at a time after the
                // switch.
                val importChoices = ImportChoices()

                when (actualResult) {
                    is TaskEntry -> {
                        val taskName = actualResult.name
                        val labelTask = getFormattedString(
                            R.string.dc_import_task_run_right_away,
                            this,
                            taskName
                        )
                        importChoices.add(
                            ImportChoice(labelTask, {
                                actualResult.runNow(this)
                            })
                        )
                    }
                    is Profile -> {
                        val profileName = actualResult.name
                        val label = getFormattedString(
                            R.string.dc_import_profile_run_right_away,
                            this,
                            profileName
                        )
                        // In the prompt, OK enables the imported profile and dismissing disables
                        // it. Any other answer leaves it as imported.
                        importChoices.add(
                            ImportChoice(
                                label,
                                { actualResult.setEnabled(true) },
                                { actualResult.setEnabled(false) }
                            )
                        )
                    }
                    is Project -> {
                        val tasks = actualResult.getTasks(realData)
                        // The run prompt is offered only when the project has at least one task.
                        // The undo step runs only when that prompt is dismissed.
                        if (tasks.size > 0) {
                            val name = actualResult.name
                            val label = getFormattedString(
                                R.string.dc_import_project_run_right_away,
                                this,
                                name
                            )
                            importChoices.add(
                                ImportChoice(
                                    label,
                                    { tasks.runProjectTasks() },
                                    { tasks.undoProjectTasks() }
                                )
                            )
                        }
                        val entry = actualResult.shareParams
                        entry?.also { nonNullEntry ->
                            val task = nonNullEntry.launchTaskName
                            when {
                                // A launch task is offered only when its name is non-null and
                                // non-empty. It is looked up by name in the real data when run.
                                task != null && task.isNotEmpty() -> {
                                    val label = getFormattedString(
                                        R.string.dc_import_project_run_launch_task,
                                        this,
                                        task
                                    )
                                    importChoices.add(ImportChoice(label, {
                                        task.launchTaskByName(
                                            this,
                                            realData
                                        )
                                    }))
                                }
                            }
                        }
                    }
                }
                // Each choice gets its own prompt, in the order added. OK runs the action,
                // dismissing runs undo if one exists, and any other answer does nothing.
                importChoices.forEach {
                    val runAction =
                        askYesNo(R.string.ml_import, it.label).blockingGet()
                    when {
                        runAction.isOk -> it.action()
                        runAction.isDismissed -> it.undo?.invoke()
                    }

                }

                // The save happens only after every prompt, so choices such as enabling a profile
                // are part of what is saved.
                val toSave = realData.prepareToSave(this)
                toSave.save(
                    this,
                    Settings.getDeviceId(this), resources,
                    Date().time,
                    true,
                    true
                )
                // The monitor is refreshed only when it is already running. The import does not
                // start it.
                if (MonitorService.isRunning(this))
                    MonitorService.refresh(this, true)
                // This is false whenever an item with the same name existed, even if the user
                // chose not to delete it.
                val newlyAdded = alreadyThere == null
                RxBus.publish(DataImportedEvent(actualResult, newlyAdded))
                return@asyncOptional SuccessResult()
            }
        } finally {
            // Every return path inside the with block passes through here, including the early
            // error returns.
            progress?.close()
        }
    }
}

/**
 * ShareDataConfig receives the item's data string under dataExtraKey.
 */
val dataExtraKey = "d"
val typeExtraKey = "b"
/**
 * exportData removes this property key from the first project before serializing.
 */
val fullDataShareLinkKey = "fulldatasharelink"

private val shareDataConfigName: String
    get() = "ShareDataConfig"
