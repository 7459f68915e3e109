/*
 * Collects state definitions into one MonitorGroup of states, starting from an empty array and
 * adding each state passed in, in the order given.
 */
package com.fenvolia.taskerm.state;

import com.fenvolia.taskerm.monitor.MonitorGroup;

import net.ixletro.android.taskerm.StateSpec;
import net.ixletro.android.taskerm.StateTaskerContext;

public final class AllStates extends MonitorGroup<StateBase<?, ?, ?, ?, ?>, StateTaskerContext, StateSpec> {

    private AllStates() {
        super(new StateBase[0]);
    }

    public AllStates(StateBase<?, ?, ?, ?, ?>... states) {
        // Delegating to the private constructor first gives the group its empty starting array
        // before any state is added.
        this();
        for (StateBase<?, ?, ?, ?, ?> stateBase : states) {
            addConfigurable(stateBase);
        }
    }
}
