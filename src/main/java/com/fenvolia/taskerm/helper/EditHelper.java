package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.monitor.Configurable;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.HasArgsEdit;

/**
 * The edit-screen helper of one event, state or action type, bound to the screen that edits it.
 */
public abstract class EditHelper<THasArguments extends ArgList, TInput, THasArgumentsEdit extends HasArgsEdit & EditHelperHost> {
    private final THasArgumentsEdit edit;
    private final Configurable<TInput, ?, ?, THasArguments, ?> configurable;

    public EditHelper(THasArgumentsEdit edit, Configurable<TInput, ?, ?, THasArguments, ?> configurable) {
        this.edit = edit;
        this.configurable = configurable;
    }

    /** Gives each value of source to consumer while the screen is open. */
    public abstract <T> void register(Single<T> source, Consumer<T> consumer);

    /** Called when the screen has set the helper up. */
    public void onInit() {
    }

    /** Called when the screen applies the edit. */
    public void apply() {
    }

    /** Whether the screen's values can be saved. */
    public boolean isValid() {
        return true;
    }

    /** Shows the dialog; onResult, when given, gets its result. */
    public final <T> void showDialog(Single<T> dialog, Consumer<T> onResult) {
        register(dialog, onResult != null ? onResult : result -> { });
    }

    /** showDialog with onResult left out when mask bit 1 is set. */
    public static <T> void showDialog$default(EditHelper<?, ?, ?> helper, Single<T> dialog, Consumer<T> onResult, int mask, Object marker) {
        helper.showDialog(dialog, (mask & 1) != 0 ? null : onResult);
    }
}
