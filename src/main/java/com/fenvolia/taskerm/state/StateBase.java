/*
 * Base for a state definition that takes its label from its spec code. It decides whether the
 * state holds in two steps: first the optional variable preconditions, then the StateChecker,
 * which gets input built from the Tasker context. Subclasses supply the checker and turn on the
 * variable check by overriding needsVariableCheck.
 */
package com.fenvolia.taskerm.state;

import android.content.Context;

import com.fenvolia.taskerm.monitor.Monitor;
import com.fenvolia.taskerm.monitor.MonitoredConfigurable;

import net.ixletro.android.taskerm.ConditionSet;
import net.ixletro.android.taskerm.StateEdit;
import net.ixletro.android.taskerm.StateNames;
import net.ixletro.android.taskerm.StateSpec;
import net.ixletro.android.taskerm.StateTaskerContext;

public abstract class StateBase<TInput, TStateBase extends StateBase<TInput, TStateBase, THelperEdit, TMonitor, TStateChecker>, THelperEdit extends StateHelper<TInput>, TMonitor extends Monitor<TInput, StateTaskerContext>, TStateChecker extends StateChecker<TInput, TStateBase, THelperEdit, TMonitor, TStateChecker>> extends MonitoredConfigurable<TInput, THelperEdit, StateEdit, StateTaskerContext, StateSpec, TMonitor> {
    /**
     * Defaults to false, which makes checkPreconditions pass without reading the context.
     */
    public boolean needsVariableCheck() {
        return false;
    }

    public abstract TStateChecker getStateChecker();

    /**
     * Whether the state edit screen replaces the state's condition with a fresh one on save. By
     * default the condition is kept.
     */
    public boolean resetsConditionOnSave() {
        return false;
    }

    public StateBase(StateSpec spec) {
        super(spec);
    }

    @Override
    protected String getLabel() {
        return StateNames.getName(getSpecCode());
    }

    // Only states that need it evaluate the context's variable conditions
    public final boolean checkPreconditions(Context context, StateTaskerContext stateTaskerContext) {
        if (!needsVariableCheck()) {
            return true;
        }
        ConditionSet conditionSet = stateTaskerContext.getConditionSet();
        // When the check is needed but the context has no condition set, the state fails rather
        // than passes.
        return conditionSet != null ? conditionSet.matches(context, true, null, stateTaskerContext.getVariables(), "stateVarValEasy") : false;
    }

    public final boolean checkState(Context context, StateTaskerContext stateTaskerContext) {
        // Preconditions run first, so buildInput and the checker are skipped when they fail.
        if (!checkPreconditions(context, stateTaskerContext)) {
            return false;
        }
        return getStateChecker().check(context, buildInput(stateTaskerContext, context), stateTaskerContext);
    }
}
