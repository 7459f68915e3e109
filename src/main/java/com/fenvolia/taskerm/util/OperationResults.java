/*
 * success builds a successful OperationResult that holds the value and no error.
 */
package com.fenvolia.taskerm.util;

public final class OperationResults {
    private OperationResults() {
    }

    public static <T, E extends ErrorInfo2> OperationResult<T, E> success(T value) {
        return new OperationResult<>(true, value, null);
    }
}
