/*
 * Immutable value that pairs a player package with a media key code; both are set once in the
 * constructor and read through plain getters.
 */
package com.fenvolia.taskerm.helper;

/**
 * A media command for a player's notification: the player's package (null or blank: the one that
 * plays) and the command's media key code (KeyEvent.KEYCODE_MEDIA_*).
 */
public final class NotificationArgs {
    private final String packageName;
    private final int code;

    public NotificationArgs(String packageName, int code) {
        this.packageName = packageName;
        this.code = code;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCode() {
        return code;
    }
}
