/*
 * Failed ActionResult: isSuccess is always false, and getMessage and getErrorMessage return the
 * same message. The throwable constructor first turns the throwable into that message.
 */
package com.fenvolia.taskerm.util;

/**
 * A failed result with the message that says why.
 */
public class ErrorResult implements ActionResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Failed with the throwable's class and message. */
    public ErrorResult(Throwable throwable) {
        this(ThrowableUtils.describe(throwable));
    }

    public String getMessage() {
        return errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}
