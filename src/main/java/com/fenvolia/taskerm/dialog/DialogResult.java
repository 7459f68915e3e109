/*
 * Carries a dialog's outcome back to its caller as an immutable pair: how the dialog closed and
 * the value that was picked, which the class allows to be null.
 */
package com.fenvolia.taskerm.dialog;

/**
 * How a dialog was closed (its action) and the value picked, if any.
 */
public final class DialogResult<T> {
    /** How the dialog was closed. */
    public enum Action {
        Ok,
        Cancel;

        public boolean isCancel() {
            return this == Cancel;
        }
    }

    private final Action action;
    private final T value;

    public DialogResult(Action action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public T getValue() {
        return value;
    }
}
