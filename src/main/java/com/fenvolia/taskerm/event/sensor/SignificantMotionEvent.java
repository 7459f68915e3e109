/*
 * Defines the significant-motion event, which has no settings: its input object is an empty
 * SignificantMotionOutput. It creates the edit helper and the trigger. It holds one
 * SignificantMotionMonitor, created on the first getMonitor call by an initializer that passes
 * this event to the monitor. createHelper casts its argument to EventEdit, so any other
 * HasArgsEdit type throws ClassCastException.
 */
package com.fenvolia.taskerm.event.sensor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.helper.EditHelper;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

public final class SignificantMotionEvent extends EventBase {

    /**
     * Lazy holder for the monitor, set once in the constructor and read only by getMonitor.
     */
    private final Lazy monitor$delegate;

    @Override
    public EditHelper createHelper(HasArgsEdit edit) {
        return createEdit((EventEdit) edit);
    }

    public SignificantMotionEdit createEdit(EventEdit hasArgsEdit) {
        return new SignificantMotionEdit(hasArgsEdit, this);
    }

    @Override
    public Object createInput() {
        // The input is a new empty SignificantMotionOutput, because the event has no arguments to
        // store.
        return this.createOutput();
    }

    @Override
    public EventTriggerHelper getHelperTrigger() {
        // Returns a new trigger on each call, just as createTrigger does.
        return new SignificantMotionTrigger(this);
    }

    @Override
    public Integer getAlternateId() {
        return 5211;
    }

    /** The event takes no filter: it matches every occurrence. */
    @Override
    protected boolean isMatch(Object configured, Object occurred) {
        return true;
    }

    /**
     * Each call returns the same SignificantMotionMonitor instance that the lazy delegate created.
     */
    @Override
    public SignificantMotionMonitor getMonitor() {
        Lazy monitorDelegate = this.monitor$delegate;
        KProperty property = delegates[0];
        return (SignificantMotionMonitor)monitorDelegate.getValue();
    }

    /**
     * Returns the same kind of helper as getHelperTrigger(), but with the concrete type.
     */
    public SignificantMotionTrigger createTrigger() {
        return new SignificantMotionTrigger(this);
    }

    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(SignificantMotionEvent.class),
            "monitor",
            "getMonitor()Lcom/fenvolia/taskerm/event/sensor/EventMonitorSignificantMotion;"))};

    public SignificantMotionOutput createOutput() {
        return new SignificantMotionOutput();
    }

    public SignificantMotionEvent() {
        // The spec is passed to the base constructor before the lazy delegate is assigned, so
        // reaching getMonitor from the base constructor would find a null delegate.
        super(new EventSpec(2083, R.string.en_significant_motion,
                50, "significant_motion",
                (String)null, (String)null, false, false));
        // Runs once, from the lazy delegate. It hands the monitor this event so triggers reach it.
        final class MonitorInitializer extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                return this.createMonitor();
            }

            public final SignificantMotionMonitor createMonitor() {
                return new SignificantMotionMonitor(SignificantMotionEvent.this);
            }

            MonitorInitializer() {
                super(0);
            }
        }

        // LazyKt.lazy synchronizes initialization by default, so concurrent first calls to
        // getMonitor still create only one monitor.
        this.monitor$delegate = LazyKt.lazy(new MonitorInitializer());
    }
}
