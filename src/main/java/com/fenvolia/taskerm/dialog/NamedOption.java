/*
 * Pairs a display name with an IconArg option.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.IconArg;

public final class NamedOption {
    private final String name;
    private final IconArg option;

    public final String getName() {
        return this.name;
    }

    public final IconArg getOption() {
        return this.option;
    }

    public NamedOption(String name, IconArg option) {
        this.name = name;
        this.option = option;
    }

    public NamedOption(String name, IconArg option, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask drops the passed option and leaves it null; the name is always
        // kept.
        this(name, (defaultsMask & 2) != 0 ? null : option);
    }
}
