/*
 * Inspects throwables: one helper walks the cause chain looking for a timeout, and the other
 * formats a throwable as text.
 */
package com.fenvolia.taskerm.util;

import java.util.concurrent.TimeoutException;

/**
 * What a caught throwable is.
 */
public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /** True when it, or a cause of it, is a TimeoutException. */
    public static boolean isTimeout(Throwable throwable) {
        // For example, a RuntimeException caused by a TimeoutException counts as a timeout.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof TimeoutException) {
                return true;
            }
        }
        return false;
    }

    /** Its class and message, e.g. "java.lang.IllegalStateException: no value". */
    public static String describe(Throwable throwable) {
        // With a null message, this is the class name alone.
        return throwable.toString();
    }
}
