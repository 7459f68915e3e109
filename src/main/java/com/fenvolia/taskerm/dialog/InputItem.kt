/*
 * Wraps an input-type choice for a list dialog, which shows its label, read once at construction.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity

/** An entry of an input-type list: its value, shown by its label. */
class InputItem<T : IInputType>(activity: Activity, val value: T) {
    private val label = activity.getString(value.labelResId)

    override fun toString() = label
}
