/*
 * Maps every ShellResult from a shell delete to true, so the delete Single succeeds with true
 * whenever the command produced a result, whatever its output.
 */
package com.fenvolia.taskerm.settings;

import com.fenvolia.taskerm.util.ShellResult;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class DeleteResultToTrue<T, R> implements Function<ShellResult, Boolean> {
    public static final DeleteResultToTrue INSTANCE = new DeleteResultToTrue();

    @Override
    public final Boolean apply(ShellResult it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return true;
    }

    DeleteResultToTrue() {
    }
}
