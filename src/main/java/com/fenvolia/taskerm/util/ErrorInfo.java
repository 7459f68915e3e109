/*
 * Holds a fixed message as ErrorInfo2; getMessage and getErrorMessage both return the string it
 * was built with.
 */
package com.fenvolia.taskerm.util;

public class ErrorInfo implements ErrorInfo2 {
    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
