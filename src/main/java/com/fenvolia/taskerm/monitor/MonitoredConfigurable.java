/*
 * Ties a configurable to a Monitor and passes start, stop and state requests on to it. On each
 * state call it builds the monitor's input from the argument list through buildInput.
 */
package com.fenvolia.taskerm.monitor;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.EditHelperHost;
import com.fenvolia.taskerm.state.Level;

import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.Spec;

/**
 * Configurable that may own a Monitor. Every operation below does nothing and returns null when
 * getMonitor gives null, so a null result means no monitor was there.
 */
public abstract class MonitoredConfigurable<
        TInput,
        THelperEdit extends EditHelper<THasArguments, TInput, THasArgumentsEdit>,
        THasArgumentsEdit extends HasArgsEdit & EditHelperHost,
        THasArguments extends ArgList,
        TSpec extends Spec,
        TMonitor extends Monitor<TInput, THasArguments>
        > extends Configurable<TInput, THelperEdit, THasArgumentsEdit, THasArguments, TSpec> {

    public MonitoredConfigurable(TSpec spec) {
        super(spec);
    }

    public abstract Level getEditor();

    private TMonitor monitor;

    /**
     * Not final, so a subclass can override it; every operation below reaches the monitor only
     * through this method.
     */
    public TMonitor getMonitor() {
        return monitor;
    }

    public final void setEnabled(boolean enabled) {
        TMonitor it = getMonitor();
        if (it != null) {
            it.setEnabled(enabled);
        }
    }

    /**
     * Goes through updateMonitor, so the monitor starts only if its enabled flag is set, and a
     * running monitor whose flag is cleared is stopped.
     */
    public final Unit startMonitor(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        TMonitor it = getMonitor();
        if (it != null) {
            it.updateMonitor(service);
            return Unit.INSTANCE;
        }
        return null;
    }

    public final Unit stopMonitor(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        TMonitor it = getMonitor();
        if (it != null) {
            it.stopMonitor(service);
            return Unit.INSTANCE;
        }
        return null;
    }

    public final Boolean isStateMet(MonitorService service, Profile profile, THasArguments taskerContext) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(taskerContext, "taskerContext");
        TMonitor it = getMonitor();
        if (it != null) {
            // The service also serves as the Context for buildInput, so variables in string
            // arguments are expanded against it. The result is evaluateState's answer, or null
            // when there is no monitor.
            return it.monitorState(service, profile, taskerContext, buildInput(taskerContext, service));
        }
        return null;
    }

    public final Unit unmonitorState(MonitorService service, Profile profile, THasArguments taskerContext) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(taskerContext, "taskerContext");
        TMonitor it = getMonitor();
        if (it != null) {
            // A new input is built here as well, so releaseState gets a different object from the
            // one given to evaluateState, filled from the same arguments.
            it.unmonitorState(service, profile, taskerContext, buildInput(taskerContext, service));
            return Unit.INSTANCE;
        }
        return null;
    }
}
