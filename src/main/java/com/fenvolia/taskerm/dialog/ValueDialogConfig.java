/*
 * A DialogConfig that also carries an integer level and a cancelable flag.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ValueDialogConfig extends DialogConfig {
    private final int level;
    private final boolean cancelable;

    public ValueDialogConfig(Context context, int mode, int level, boolean cancelable) {
        // Mask 4 makes the base enabled flag true, so the false passed here never takes effect.
        super(context, mode, false, 4, null);
        this.level = level;
        this.cancelable = cancelable;
    }

    public ValueDialogConfig(Context context, int mode, int level, boolean cancelable, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 8 of defaultsMask forces cancelable to true.
        this(context, mode, level, (defaultsMask & 8) != 0 ? true : cancelable);
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public ValueDialogConfig(Context context, int mode, int level) {
        // Mask 8 means this three-argument form always yields cancelable true, even though false
        // is passed.
        this(context, mode, level, false, 8, null);
    }
}
