/*
 * Carries what selectItem needs to show a list dialog.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import java.util.List;

/**
 * A list dialog: its activity, title and items (each shown by its toString).
 */
public final class ListDialogArgs<T> {
    private final Activity activity;
    private final int titleId;
    private final List<T> items;

    public ListDialogArgs(Activity activity, int titleId, List<T> items) {
        this.activity = activity;
        this.titleId = titleId;
        // The list itself is kept, not copied; selectItem indexes it with the picked row, so it
        // must not change while its dialog is open.
        this.items = items;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final int getTitleId() {
        return this.titleId;
    }

    public final List<T> getItems() {
        return this.items;
    }
}
