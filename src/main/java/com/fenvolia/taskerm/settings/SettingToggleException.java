/*
 * Unchecked, and it adds nothing to the message its thrower passes.
 */
package com.fenvolia.taskerm.settings;

/**
 * A toggle asked of a setting whose current value is neither "0" nor "1".
 */
public final class SettingToggleException extends RuntimeException {
    public SettingToggleException(String message) {
        super(message);
    }
}
