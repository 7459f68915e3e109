/*
 * Maps Google's error JSON onto a nested Error holder and exposes its message through ErrorInfo2;
 * GoogleApis passes this class to ApiBuilder as the error type.
 */
package com.fenvolia.taskerm.google.drive.io;

import com.fenvolia.taskerm.util.ErrorInfo2;

/**
 * The error a Google API answers with: {"error": {"message": ...}}.
 */
public class ErrorPayloadGoogleDrive implements ErrorInfo2 {
    public static final class Error {
        private final String message;

        public Error(String message) {
            this.message = message;
        }
    }

    private final Error error;

    public ErrorPayloadGoogleDrive(Error error) {
        this.error = error;
    }

    @Override
    public String getErrorMessage() {
        // An answer without an error object gives a null message instead of throwing.
        return error != null ? error.message : null;
    }
}
