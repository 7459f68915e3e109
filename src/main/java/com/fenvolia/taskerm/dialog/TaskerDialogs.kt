/*
 * Builds TaskerDialog configurations for common prompts (messages, yes/no, OK/Cancel, text input,
 * item lists, ADB setup) and shows them through one private showDialog. That function wraps a
 * MessageDialog in a Single on the main thread. Each answer arrives as a DialogMessageState, and
 * the list helpers turn its index back into the item at that place. Callers subscribe to the
 * Single, while selectAdbCommand blocks on it and returns the choice directly.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenvolia.taskerm.rx.RxHelper
import com.fenvolia.taskerm.util.MessageSource
import com.fenvolia.taskerm.util.ResourceMessageSource
import io.reactivex.Single
import net.ixletro.android.taskerm.MessageDialog
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.ResText

/** STYLE_DISMISSIBLE for true, 0 for false: a TaskerDialog's default style from its dismissible flag. */
fun dismissibleStyle(dismissible: Boolean): Int = if (dismissible) MessageDialog.STYLE_DISMISSIBLE else 0

/**
 * Shows the dialog on the main thread; the Single gives the answer when the user closes it: OK
 * for the positive button, positive (code 1) for the negative one, neutral, or cancelled, with
 * the typed text (see MessageDialog).
 */
fun showDialog(dialog: TaskerDialog): Single<DialogMessageState> = showDialog(dialog, null)

/**
 * Nothing runs until subscription; subscribeOn(RxHelper.main()) then builds and shows the
 * MessageDialog on that scheduler, and the handler bound to the main looper carries the user's
 * answer back as a Message.
 */
private fun showDialog(dialog: TaskerDialog, items: Array<CharSequence>?): Single<DialogMessageState> =
    Single.create<DialogMessageState> { emitter ->
        val view = MessageDialog(dialog, items, Handler(Looper.getMainLooper()) { message ->
            emitter.onSuccess(DialogMessageState(message))
            // Returning true tells the Handler the message was handled.
            true
        })
        // The dialog shows on the given TaskerDialog's activity; items, when not null, make it a
        // list whose pick comes back as the answer's index.
        view.show(dialog.activity)
        // Disposing the Single, for instance when a subscriber stops waiting, dismisses the dialog
        // so it is not left on screen.
        emitter.setCancellable { view.dismiss() }
    }.subscribeOn(RxHelper.main())

/** The picked item, or null when the list was cancelled. */
class ListDialogResult<T>(val item: T?)

/** Shows the items in a list with a Cancel button. */
fun <T> selectItem(args: ListDialogArgs<T>): Single<ListDialogResult<T>> =
    showDialog(
        TaskerDialog(args.activity, args.titleId, null as String?, -1, R.string.button_label_cancel),
        args.items.map { it.toString() }.toTypedArray()
    ).map { ListDialogResult(if (it.isOk) args.items[it.index!!] else null) }

/**
 * Gives the dialog only title and message resources, leaving the buttons to TaskerDialog's
 * three-argument constructor.
 */
fun Activity.showMessageById(titleId: Int, messageId: Int): Single<DialogMessageState> =
    showDialog(TaskerDialog(this, titleId, messageId))

/**
 * The same dialog as showMessageById, reachable as a plain function with the activity as first
 * argument.
 */
fun showMessageDialog(activity: Activity, titleId: Int, messageId: Int): Single<DialogMessageState> =
    activity.showMessageById(titleId, messageId)

/**
 * A text message with a single OK button.
 */
fun Activity.showMessage(titleId: Int, message: String): Single<DialogMessageState> =
    showDialog(TaskerDialog(this, titleId, message, R.string.button_label_ok))

/** Yes is OK (isOk), No is code 1 (isDismissed). */
fun Activity.askYesNo(titleId: Int, message: String, neutralButtonId: Int = -1): Single<DialogMessageState> =
    showDialog(TaskerDialog(this, titleId, message, R.string.button_label_yes, R.string.button_label_no, neutralButtonId))

/** askYesNo with the message's resource; the context is the activity it shows on. */
fun Context.askYesNoById(titleId: Int, messageId: Int, neutralButtonId: Int = -1): Single<DialogMessageState> =
    (this as Activity).askYesNo(titleId, ResText.getString(this, messageId), neutralButtonId)

/** The message with only a Cancel button (code 1). */
fun Activity.askWithCancel(titleId: Int, messageId: Int): Single<DialogMessageState> =
    showDialog(TaskerDialog(this, titleId, messageId, -1, R.string.button_label_cancel))

/**
 * OK and Cancel around a message resource; Cancel answers in the second button's place, as No does
 * in askYesNo.
 */
fun dialogOkCancel(activity: Activity, titleId: Int, messageId: Int): Single<DialogMessageState> =
    showDialog(TaskerDialog(activity, titleId, messageId, R.string.button_label_ok, R.string.button_label_cancel))

/**
 * An alias of dialogOkCancel.
 */
fun showOkCancelDialog(activity: Activity, titleId: Int, messageId: Int): Single<DialogMessageState> =
    dialogOkCancel(activity, titleId, messageId)

/** OK and Cancel, with a text field (its hint and limit) when [input]; the typed text comes back in the result. */
fun askOkCancelFull(
    activity: Activity,
    title: String,
    message: String? = null,
    positiveButtonId: Int = R.string.button_label_ok,
    input: Boolean = false,
    hint: String? = null,
    inputLimit: Int = 0
): Single<DialogMessageState> = showDialog(
    TaskerDialog(
        activity, title, message, positiveButtonId, R.string.button_label_cancel, -1, false,
        if (input) MessageDialog.STYLE_INPUT else dismissibleStyle(false), hint, inputLimit
    )
)

/** [messageId] is the message's resource; [source] gives the text that shows. */
fun showReminder(
    activity: Activity,
    titleId: Int,
    messageId: Int,
    source: MessageSource = ResourceMessageSource(activity, messageId)
): Single<DialogMessageState> =
    showDialog(TaskerDialog(activity, titleId, source.getText(activity), R.string.button_label_ok, R.string.button_label_cancel))

/**
 * Says how to grant the permission to listen to long presses of the volume keys (through ADB);
 * gives OK or Cancel.
 */
fun requestVolumeKeyLongPress(activity: Activity): Single<DialogMessageState> =
    showDialog(
        TaskerDialog(
            activity, R.string.dt_volume_key_long_press,
            activity.getString(R.string.dc_volume_key_long_press, activity.packageName),
            R.string.button_label_ok, R.string.button_label_cancel
        )
    )

/**
 * Asks the user to turn on ADB over Wi-Fi (for actions that need root or ADB when there is no
 * root), saying how on the AdbSettings port.
 */
fun requestAdbWifi(activity: Activity): Single<DialogMessageState> =
    showDialog(
        TaskerDialog(
            activity, R.string.dt_adb_wifi,
            activity.getString(R.string.dc_request_adb_wifi, com.fenvolia.taskerm.settings.AdbSettings.getPort(activity)),
            R.string.button_label_ok
        )
    )

/**
 * A list of the ADB commands (AdbCommand) to run on host:port (this device on the AdbSettings port
 * when defaultPort); gives the name of the chosen one, null when cancelled. It waits for the
 * answer, so it is called off the main thread.
 */
fun selectAdbCommand(activity: Activity, port: Int, host: String, defaultPort: Boolean): String? {
    // The names shown and the name returned both come from this one list, so a picked index maps
    // back to the right command.
    val commands = com.fenvolia.taskerm.adb.AdbCommand.list(activity)
    // With defaultPort the title names this device and the port only; otherwise it names the host
    // and the port.
    val title = if (defaultPort) activity.getString(R.string.dt_adb_command_this_device, port)
    else activity.getString(R.string.dt_adb_command_host, host, port)
    // The list dialog has Cancel as its only button and the non-dismissible default style.
    val result = showDialog(
        TaskerDialog(activity, title, null, -1, R.string.button_label_cancel, -1, false, dismissibleStyle(false), null, 0),
        commands.map { it.name }.toTypedArray()
    ).blockingGet()
    // A cancel gives null; an OK result must carry an index, which the !! asserts.
    return if (result.isOk) commands[result.index!!].name else null
}
