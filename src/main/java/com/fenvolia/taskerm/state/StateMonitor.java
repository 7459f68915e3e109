/*
 * Monitor base for states; startMonitor asks the monitor service to re-check the states that share
 * this monitor's spec code.
 */
package com.fenvolia.taskerm.state;

import com.fenvolia.taskerm.monitor.Monitor;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.StateTaskerContext;

public abstract class StateMonitor<TInput> extends Monitor<TInput, StateTaskerContext> {

    public StateMonitor(String name, StateBase<?, ?, ?, ?, ?> stateBase) {
        super(name, stateBase);
    }

    // Asks the service to re-check states of this monitor's spec code
    protected final void startMonitor(final MonitorService monitorService) {
        // The re-check is posted with the tag StateMonitor instead of running inline. The spec
        // code is read from the state only when the runnable runs, and is boxed for checkStates.
        monitorService.post(new Runnable() {
            @Override
            public final void run() {
                monitorService.checkStates(Integer.valueOf(StateMonitor.this.getStateBase().getSpecCode()));
            }
        }, "StateMonitor");
    }
}
