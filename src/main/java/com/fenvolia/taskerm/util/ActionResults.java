/*
 * Static factory: error wraps the message in an ErrorResult, so isSuccess is always false.
 */
package com.fenvolia.taskerm.util;

/**
 * Results an action's run gives back.
 */
public final class ActionResults {
    private ActionResults() {
    }

    /** A failure with that message (it becomes %errmsg). */
    public static ActionResult error(String message) {
        return new ErrorResult(message);
    }
}
