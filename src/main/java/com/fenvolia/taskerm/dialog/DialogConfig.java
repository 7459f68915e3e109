/*
 * Abstract holder of a context, an integer mode and an enabled flag, all fixed at construction.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DialogConfig {
    private final Context context;
    private final int mode;
    private final boolean enabled;

    public DialogConfig(Context context, int mode, boolean enabled) {
        this.context = context;
        this.mode = mode;
        this.enabled = enabled;
    }

    /**
     * Bit 4 of defaultsMask replaces the passed enabled value with true. ValueDialogConfig passes
     * 4, so its enabled flag is always true.
     */
    public DialogConfig(Context context, int mode, boolean enabled, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, mode, (defaultsMask & 4) != 0 ? true : enabled);
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getMode() {
        return this.mode;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
