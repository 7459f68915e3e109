/*
 * Logs a throwable at level "E" with the package name in front, passing the throwable along for
 * its trace.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.Log2;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error, Context context) {
        Log2.log("E", context.getPackageName() + ": " + error, error);
    }
}
