package com.fenvolia.taskerm.util;

/**
 * What went wrong in an operation, as a message for the user.
 */
public interface ErrorInfo2 {
    String getMessage();
}
