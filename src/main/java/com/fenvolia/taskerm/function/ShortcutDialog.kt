/*
 * Shows the shortcut picker and blocks until the picker publishes its pick on RxBus. It then turns
 * that pick into an output or fails.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import android.content.Intent
import com.fenvolia.taskerm.rx.RxBus
import net.ixletro.android.taskerm.R

class InputShortcutDialog

/** The picked shortcut: its intent as a URI (what Launch Shortcut takes) and its name. */
class OutputShortcutDialog(val uri: String, val name: String?)

/** Lets the user pick a shortcut (ShortcutDialogActivity) and waits for the pick. */
class ShortcutDialog : FunctionBase<InputShortcutDialog, OutputShortcutDialog>() {
    override val inputClass get() = InputShortcutDialog::class.java

    override val outputClass get() = OutputShortcutDialog::class.java

    override fun doIt(context: Context, input: InputShortcutDialog): OutputShortcutDialog {
        // Listens before the screen starts, so its answer can't be missed.
        val picked = RxBus.getObservable().ofType(ShortcutPicked::class.java).firstOrError().toFuture()
        // The new-task flag lets a context that is not an activity start the screen.
        context.startActivity(Intent(context, ShortcutDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // get waits with no time limit, so the calling thread stays held until the picker screen
        // publishes.
        val shortcut = picked.get()
        // A cancelled pick arrives with a null uri and ends in ExceptionFunctions.
        return OutputShortcutDialog(shortcut.uri ?: throw ExceptionFunctions("No shortcut was picked"), shortcut.name)
    }

    override val nameResId get() = R.string.function_shortcut_dialog
}
