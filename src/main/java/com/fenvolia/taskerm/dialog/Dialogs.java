/*
 * Adapts the list dialog to a DialogResult: a picked item gives Ok with that item, and no pick
 * gives Cancel.
 */
package com.fenvolia.taskerm.dialog;

import io.reactivex.Single;

/**
 * Dialogs that give their result as a DialogResult.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /** The list; the result's value is the item picked, its action Cancel when none was. */
    public static <T> Single<DialogResult<T>> showList(ListDialogArgs<T> args) {
        // The null is cast to T so the diamond infers DialogResult<T>.
        return TaskerDialogsKt.selectItem(args).map(result -> result.getItem() != null
                ? new DialogResult<>(DialogResult.Action.Ok, result.getItem())
                : new DialogResult<>(DialogResult.Action.Cancel, (T) null));
    }
}
