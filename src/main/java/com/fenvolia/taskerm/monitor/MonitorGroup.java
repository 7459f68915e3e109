/*
 * A map of monitored configurables, keyed by spec code, that switches all their monitors at once.
 * disableAll only clears each enabled flag, so a running monitor keeps running until startAll.
 * startAll goes through updateMonitor, so it stops disabled monitors and starts enabled ones.
 */
package com.fenvolia.taskerm.monitor;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Spec;

public abstract class MonitorGroup<
        TCondition extends MonitoredConfigurable<?, ?, ?, THasArguments, TSpec, ?>,
        THasArguments extends ArgList,
        TSpec extends Spec
        > extends ConfigurableMap<TCondition, THasArguments, TSpec> {

    public MonitorGroup(TCondition... conditions) {
        super(conditions);
    }

    public final void stopAll(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        for (Map.Entry<Integer, TCondition> entry : entrySet()) {
            // Configurables without a monitor are skipped; for the rest, onStop runs even if that
            // monitor was never started.
            entry.getValue().stopMonitor(service);
        }
    }

    public final void disableAll() {
        for (Map.Entry<Integer, TCondition> entry : entrySet()) {
            entry.getValue().setEnabled(false);
        }
    }

    public final void startAll(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        for (Map.Entry<Integer, TCondition> entry : entrySet()) {
            entry.getValue().startMonitor(service);
        }
    }
}
