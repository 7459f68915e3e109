/*
 * Listens to the significant motion sensor under the name SignificantMotion. It fires the
 * significant motion event each time the base listener hands it a reading.
 */
package com.fenvolia.taskerm.event.sensor;

import android.hardware.Sensor;

import com.fenvolia.taskerm.event.EventListener;

import net.ixletro.android.taskerm.MonitorService;

/**
 * Listener registered as "SignificantMotion". Each handled event fires the event with a fresh,
 * empty output and passes the raw event along.
 */
public final class SignificantMotionMonitor extends EventListener<SignificantMotionOutput> {

    /**
     * Kept apart from the base class so handleEvent can call trigger on the typed event.
     */
    private final SignificantMotionEvent event;

    public SignificantMotionMonitor(SignificantMotionEvent event) {
        super("SignificantMotion", event);
        this.event = event;
    }

    /**
     * Inside this method, event is the raw sensor object, while this.event is the
     * SignificantMotionEvent stored by the constructor.
     */
    @Override
    protected void handleEvent(MonitorService service, Object event) {
        // the last two trigger arguments left at their defaults (null)
        this.event.trigger(service, service, new SignificantMotionOutput(), event, null, null);
    }

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_SIGNIFICANT_MOTION;
    }

    /**
     * Fixed priority; it does not depend on any event settings.
     */
    protected int getPriority() {
        return 25;
    }
}
