/*
 * Generic result with a success flag, an optional value and an optional error, each stored as
 * given. getValue, getOutput and getResult all return the same stored value, and getError and
 * getErrorInfo return the same error, under names that different callers use.
 */
package com.fenvolia.taskerm.util;

/**
 * The outcome of an operation: whether it succeeded, its value, and the error when it did not.
 */
public class OperationResult<T, E extends ErrorInfo2> implements ActionResult {
    private final boolean success;
    private final T value;
    private final E error;

    public OperationResult(boolean success, T value, E error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    /**
     * Bit 4 of the mask leaves the error at its default, null.
     */
    public OperationResult(boolean success, T value, E error, int mask, Object marker) {
        // Example: mask 4 gives a null error whatever was passed; the other bits and the marker
        // are ignored.
        this(success, value, (mask & 4) != 0 ? null : error);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }

    public E getError() {
        return error;
    }

    /** The value as the action's output: its variables are set from it. */
    public T getOutput() {
        return value;
    }

    public E getErrorInfo() {
        return error;
    }

    /** The value; null when there is none (a lookup that found nothing). */
    public T getResult() {
        return value;
    }
}
