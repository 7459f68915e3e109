/*
 * ApiBuilder builds these with the HTTP status and the chosen message. The message also becomes
 * getMessage, so code that sees only a Throwable still shows it.
 */
package com.fenvolia.taskerm.rest;

/**
 * A REST call that the server answered with an error: its HTTP code and the message of the
 * error it sent.
 */
public class ApiException extends Exception {
    private final int code;
    private final String responseMessage;

    public ApiException(int code, String responseMessage) {
        super(responseMessage);
        this.code = code;
        this.responseMessage = responseMessage;
    }

    public int getCode() {
        return code;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
