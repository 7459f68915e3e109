/*
 * Holds the state it checks and leaves the test itself to subclasses, which receive the input that
 * StateBase.checkState builds from the context; the self-referencing type parameters tie a checker
 * to one state, helper and monitor type.
 */
package com.fenvolia.taskerm.state;

import android.content.Context;

import com.fenvolia.taskerm.monitor.Monitor;

import net.ixletro.android.taskerm.StateTaskerContext;

public abstract class StateChecker<TInput, TStateBase extends StateBase<TInput, TStateBase, THelperEdit, TMonitor, TStateChecker>, THelperEdit extends StateHelper<TInput>, TMonitor extends Monitor<TInput, StateTaskerContext>, TStateChecker extends StateChecker<TInput, TStateBase, THelperEdit, TMonitor, TStateChecker>> {
    private final TStateBase state;

    public abstract boolean check(Context context, TInput input, StateTaskerContext stateTaskerContext);

    public StateChecker(TStateBase state) {
        this.state = state;
    }
}
