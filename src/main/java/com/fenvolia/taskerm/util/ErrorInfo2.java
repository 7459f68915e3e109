/*
 * Only getErrorMessage must be implemented, since getMessage defaults to it. DefaultImpls gives
 * Java callers a static toToast, which shows a long toast and so must run on a thread with a
 * looper.
 */
package com.fenvolia.taskerm.util;

/**
 * What went wrong in an operation, as a message for the user.
 */
public interface ErrorInfo2 {
    default String getMessage() {
        return getErrorMessage();
    }

    String getErrorMessage();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        // Shows the error's message in a toast.
        public static void toToast(ErrorInfo2 errorInfo, android.content.Context context) {
            android.widget.Toast.makeText(context, errorInfo.getErrorMessage(), android.widget.Toast.LENGTH_LONG).show();
        }
    }
}
