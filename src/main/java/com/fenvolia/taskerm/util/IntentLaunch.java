/*
 * Immutable description of one intent launch. The four-argument constructor stores values as
 * given, and the six-argument one first replaces the values its mask marks with their defaults.
 */
package com.fenvolia.taskerm.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * An intent to start, with how to start it: in a new task, with extra flags and options.
 */
public final class IntentLaunch {
    private final Intent intent;
    private final boolean newTask;
    private final int flags;
    private final Bundle options;

    public IntentLaunch(Intent intent, boolean newTask, int flags, Bundle options) {
        this.intent = intent;
        this.newTask = newTask;
        this.flags = flags;
        this.options = options;
    }

    /**
     * Mask bits 2, 4 and 8 leave newTask, flags and options at their defaults: false, 0, null.
     */
    public IntentLaunch(Intent intent, boolean newTask, int flags, Bundle options, int mask, Object marker) {
        // Example: mask 6 with newTask true and flags 0x10 gives newTask false and flags 0, and
        // the options are kept; the marker is ignored.
        this(intent, (mask & 2) == 0 && newTask, (mask & 4) != 0 ? 0 : flags, (mask & 8) != 0 ? null : options);
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isNewTask() {
        return newTask;
    }

    public int getFlags() {
        return flags;
    }

    public Bundle getOptions() {
        return options;
    }
}
