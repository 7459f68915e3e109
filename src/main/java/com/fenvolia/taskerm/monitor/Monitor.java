/*
 * Tracks whether one named monitor is running and passes state checks on to subclass hooks.
 * updateMonitor compares the enabled flag with the started flag and calls onStart or stopMonitor
 * only when they differ. monitorState and unmonitorState run evaluateState and releaseState under
 * the same lock, so a state check does not overlap with a start or stop done through
 * updateMonitor. stateBase is the MonitoredConfigurable passed in at construction.
 */
package com.fenvolia.taskerm.monitor;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Log2;
import net.ixletro.android.taskerm.Profile;

public abstract class Monitor<TInput, THasArguments extends ArgList> {

    /**
     * Set from onStart's result, so it stays false when onStart fails.
     */
    private boolean started;

    /**
     * Shared by updateMonitor, monitorState and unmonitorState.
     */
    private final Object lock = new Object();
    private final String name;

    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean onStart(MonitorService service);

    protected abstract void onStop(MonitorService service);

    protected abstract boolean evaluateState(MonitorService service, Profile profile, THasArguments state, TInput input);

    protected abstract void releaseState(MonitorService service, Profile profile, THasArguments state, TInput input);

    // Starts the monitor when enabled and stops it when disabled, if not already in that state.
    public final void updateMonitor(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        synchronized (this.lock) {
            if (this.enabled) {
                if (this.started) {
                    return;
                }

                // A start that returns false leaves started false, so the next updateMonitor call
                // made while still enabled tries onStart again.
                started = this.onStart(service);
                Log2.log("EasyState", "Starting " + this.name + " monitor: " + started);
            } else {
                if (!this.started) {
                    return;
                }

                // Reached only when the monitor is disabled and running; stopMonitor clears
                // started.
                this.stopMonitor(service);
            }
        }
    }

    /**
     * Calls onStop whether or not the monitor was started, and leaves started false afterwards.
     */
    public final void stopMonitor(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        this.onStop(service);
        this.started = false;
        Log2.log("EasyState", "Stopped " + this.name + " monitor");
    }

    public final boolean monitorState(MonitorService service, Profile profile, THasArguments state, TInput input) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(input, "input");
        boolean result;
        synchronized (this.lock) {
            Log2.log("EasyState", "Monitoring state " + this.name + " for " + state.getName(service));
            result = this.evaluateState(service, profile, state, input);
        }

        return result;
    }

    public final void unmonitorState(MonitorService service, Profile profile, THasArguments state, TInput input) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(input, "input");
        synchronized (this.lock) {
            Log2.log("EasyState", "Unmonitoring state " + this.name + " for " + state.getName(service));
            this.releaseState(service, profile, state, input);
        }
    }

    public final MonitoredConfigurable<?, ?, ?, ?, ?, ?> getStateBase() {
        return stateBase;
    }

    private final MonitoredConfigurable<?, ?, ?, ?, ?, ?> stateBase;

    public Monitor(String name, MonitoredConfigurable<?, ?, ?, ?, ?, ?> stateBase) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(stateBase, "stateBase");
        this.name = name;
        this.stateBase = stateBase;
    }
}
