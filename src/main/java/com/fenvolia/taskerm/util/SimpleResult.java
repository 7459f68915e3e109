/*
 * Holds a success flag with an optional value and an optional error. The flag is stored as given,
 * whether or not value or error is null.
 */
package com.fenvolia.taskerm.util;

/**
 * Whether something worked, with its value when it did and its error when it did not.
 */
public class SimpleResult<T, E extends ErrorInfo2> {
    private final boolean success;
    private final T value;
    private final E error;

    public SimpleResult(boolean success, T value, E error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    /**
     * Bit 4 of the mask leaves the error at its default, null.
     */
    public SimpleResult(boolean success, T value, E error, int mask, Object marker) {
        // Only the mask bit with value 4 matters: a mask of 4 or 5 gives a null error, while a
        // mask of 3 keeps the given error. The marker is never read.
        this(success, value, (mask & 4) != 0 ? null : error);
    }

    public final boolean getSuccess() {
        return success;
    }

    public final T getValue() {
        return value;
    }

    public final E getError() {
        return error;
    }
}
