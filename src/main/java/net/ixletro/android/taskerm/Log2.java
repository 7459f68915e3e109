/*
 * Static wrappers that send each line to android.util.Log at a fixed level. Several names share a
 * level: log and i write at info, error and e at error, w and warn at warning, and d and debug at
 * debug. The overloads that take a throwable also pass it on, so its stack trace is logged.
 */
package net.ixletro.android.taskerm;

import android.util.Log;

/**
 * The app's log: each line goes to the Android log under the given tag.
 */
public final class Log2 {
    private Log2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
