/*
 * Builds android.text.InputType flags from up to three rounds of list dialogs: the input class,
 * then an optional subtype for that class, then any number of options, each pick ORed into one
 * Int. Every dialog is a blocking wait on selectItem. Every list is rebuilt from the enums in
 * InputTypes and filtered against the flags picked so far.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import com.fenvolia.taskerm.rx.singleFrom
import com.fenvolia.taskerm.util.contains
import com.fenvolia.taskerm.dialog.DialogInputType as InputType
import net.ixletro.android.taskerm.R

/**
 * Runs the dialogs one after another and returns the combined flags, throwing "Cancelled" only if
 * the first choice is cancelled.
 */
fun showInputTypeDialog(activity: Activity) = singleFrom {
    // The first round offers the four classes in DialogInputType's declaration order.
    val items = InputType.values().toInputItems(activity)
    // blockingGet waits for each dialog, so this body must run off the main thread.
    val selectedItem = selectItem(ListDialogArgs(activity, R.string.pl_input_type, items)).blockingGet().item
        ?: throw RuntimeException("Cancelled")
    val firstInputType = selectedItem.value
    // Holds the running result; e.g. Text then MultiLine gives TYPE_CLASS_TEXT or
    // TYPE_TEXT_FLAG_MULTI_LINE.
    var flags = firstInputType.flags
    // Leaves out the entries whose flags were already picked
    fun List<InputItem<*>>?.removeExistingAndEmpty() = orEmpty().filter { entry -> (entry.value as IInputType).flags !in flags }
    // PhoneNumber has no subtypes, so its null list becomes empty and the subtype dialog is
    // skipped.
    val subTypeItems = when (firstInputType) {
        InputType.Text -> TextInputType.values().toInputItems(activity)
        InputType.Number -> NumberInputType.values().toInputItems(activity)
        InputType.PhoneNumber -> null
        InputType.DateTime -> DateTimeInputType.values().toInputItems(activity)
    }
        .removeExistingAndEmpty()
    // Cancelling the subtype dialog keeps just the first type's flags.
    if (subTypeItems.isNotEmpty()) {
        val subTypeItem = selectItem(
            ListDialogArgs(
                activity,
                R.string.pl_input_type,
                subTypeItems
            )
        ).blockingGet().item
        if (subTypeItem != null) {
            flags = flags or (subTypeItem.value as IInputType).flags
        }
    }

    // Keeps offering options until the user cancels or none are left
    while (true) {
        // Both when expressions list every DialogInputType with no else, so a new class fails to
        // compile until it is added to each.
        val optionItems = when (firstInputType) {
            // These types have no options, so the loop exits on its first pass.
            InputType.PhoneNumber, InputType.DateTime -> null
            InputType.Text -> TextOptions.values().toInputItems(activity)
            InputType.Number -> NumberOptions.values().toInputItems(activity)
        }.removeExistingAndEmpty()
        if (optionItems.isEmpty()) break
        val optionInputType = selectItem(
            ListDialogArgs(
                activity,
                R.string.pl_input_type_cancel_continue,
                optionItems
            )
        ).blockingGet().item ?: break
        // Each chosen option's flags are ORed in, and removeExistingAndEmpty then hides that
        // option from the next round.
        flags = flags or (optionInputType.value as IInputType).flags
    }
    flags
}

/**
 * The bounds let only arrays of enums that implement IInputType be turned into items, keeping
 * values() order.
 */
private fun <T> Array<T>.toInputItems(
    activity: Activity
): List<InputItem<T>> where T : Enum<T>, T : IInputType =
    map { InputItem(activity, it) }
