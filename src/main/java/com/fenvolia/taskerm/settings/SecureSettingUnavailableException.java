/*
 * Unchecked, so it needs no throws clause. The message is exactly what the thrower gives.
 */
package com.fenvolia.taskerm.settings;

/**
 * A setting asked for on an Android version outside its definition's SDK range.
 */
public final class SecureSettingUnavailableException extends RuntimeException {
    public SecureSettingUnavailableException(String message) {
        super(message);
    }
}
