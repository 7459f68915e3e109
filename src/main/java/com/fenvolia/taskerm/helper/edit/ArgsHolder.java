package com.fenvolia.taskerm.helper.edit;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.ArgList;

/**
 * Pairs a code with the argument list it belongs to.
 */
public final class ArgsHolder<THasArgs extends ArgList> {
    private final int code;
    private final THasArgs hasArgs;

    public ArgsHolder(int i, THasArgs tHasArgs) {
        Intrinsics.checkParameterIsNotNull(tHasArgs, "hasArgs");
        this.code = i;
        this.hasArgs = tHasArgs;
    }

    public final int getCode() {
        return this.code;
    }
}
