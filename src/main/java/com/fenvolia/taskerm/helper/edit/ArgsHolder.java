/*
 * Pairs an integer code with an argument list of type THasArgs. A null list is rejected at
 * construction, and getCode returns the code.
 */
package com.fenvolia.taskerm.helper.edit;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.ArgList;

public final class ArgsHolder<THasArgs extends ArgList> {
    private final int code;
    private final THasArgs hasArgs;

    public ArgsHolder(int code, THasArgs hasArgs) {
        Intrinsics.checkParameterIsNotNull(hasArgs, "hasArgs");
        this.code = code;
        this.hasArgs = hasArgs;
    }

    public final int getCode() {
        return this.code;
    }
}
