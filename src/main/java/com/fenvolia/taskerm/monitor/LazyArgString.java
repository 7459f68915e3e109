/*
 * Reads one string argument from an argument list on demand, by index. It can expand variables
 * through VariableUtil and turns empty text into null. getArgValue builds one per call and calls
 * getNonEmptyString only for String and long targets.
 */
package com.fenvolia.taskerm.monitor;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.StringArg;
import net.ixletro.android.taskerm.VariableUtil;

final class LazyArgString extends Lambda<Object> implements Function0<Object> {
    LazyArgString(boolean directInput, ArgList hasArguments, int index, Context context) {
        super(0);
        this.directInput = directInput;
        this.hasArguments = hasArguments;
        this.index = index;
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Lets this object serve as a no-argument Kotlin function that gives the same result.
        return this.getNonEmptyString();
    }

    // Reads the string argument, with variables replaced unless it is direct input; empty becomes null.
    public final String getNonEmptyString() {
        String value;
        if (this.directInput) {
            StringArg stringArg = this.hasArguments.getStringArg(this.index);
            Intrinsics.checkExpressionValueIsNotNull(stringArg, "hasArguments.getStringArg(index)");
            value = stringArg.getValue();
        } else {
            value = VariableUtil.replaceVariables(this.context, this.hasArguments.getStringArg(this.index).getValue());
        }

        // Each call reads the argument again and nothing is cached, so variable values are taken
        // as they are at call time.
        return value != null && value.length() == 0 ? null : value;
    }

    final Context context;
    final int index;
    final ArgList hasArguments;
    final boolean directInput;
}
