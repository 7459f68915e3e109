/*
 * Runs a SensorMonitor on a trigger sensor, for which each Android request delivers one event.
 * startSensor first cancels and clears the current listener. When starting, it installs a new
 * listener that requests the trigger again before handling each event. Delivery therefore
 * continues until a stop clears the listener field.
 */
package com.fenvolia.taskerm.monitor;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ArgList;

public abstract class TriggerSensorMonitor<TInput, THasArguments extends ArgList> extends SensorMonitor<TInput, THasArguments> {
    /**
     * Null while stopped; the requeuer reads it on every trigger to decide whether to keep
     * listening.
     */
    private TriggerEventListener triggerListener;
    /**
     * Passed as the wakeUp flag when the default sensor is looked up.
     */
    private final boolean oneShot = true;

    /**
     * The default turns every event into null, so handleEvent receives null unless a subclass
     * overrides this.
     */
    protected Object convertEvent(TriggerEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "receiver$0");
        return null;
    }

    @Override
    protected boolean isOneShot() {
        return this.oneShot;
    }

    @Override
    protected boolean startSensor(final MonitorService service, final SensorManager sensorManager, final Sensor sensor, boolean start) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(sensorManager, "sensorManager");
        Intrinsics.checkParameterIsNotNull(sensor, "sensor");
        TriggerEventListener listener = this.triggerListener;
        if (listener != null) {
            // Cancelling first means a restart does not leave the previous listener registered on
            // this sensor.
            sensorManager.cancelTriggerSensor(listener, sensor);
        }

        // Cleared before a new listener is made; a trigger that reaches the old listener after a
        // stop finds null and is dropped.
        this.triggerListener = null;
        if (start) {
            // Requests the trigger again with the current listener; false once the listener was cleared.
            class TriggerRequeuer extends Lambda<Object> implements Function0<Object> {
                public final boolean requestTrigger() {
                    TriggerEventListener currentListener = TriggerSensorMonitor.getTriggerListener(TriggerSensorMonitor.this);
                    if (currentListener != null) {
                        sensorManager.requestTriggerSensor(currentListener, sensor);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public Object invoke() {
                    return requestTrigger();
                }

                TriggerRequeuer() {
                    super(0);
                }
            }

            TriggerRequeuer requeuer = new TriggerRequeuer();

            triggerListener = new TriggerEventListener() {
                @Override
                public void onTrigger(TriggerEvent event) {
                    // Requests again first because each trigger request ends once it fires. When
                    // the monitor has been stopped, the request returns false and the event is
                    // ignored.
                    if (requeuer.requestTrigger()) {
                        handleEvent(service, event != null ? TriggerSensorMonitor.this.convertEvent(event) : null);
                    }
                }
            };

            // Must come after the assignment above, because requestTrigger reads the field; called
            // earlier, it would find null and register nothing.
            requeuer.requestTrigger();
            return true;
        } else {
            // Stopping returns false, which onStop ignores.
            return false;
        }
    }

    /**
     * Static accessor through which the local requeuer class reads the private listener field.
     */
    public static final TriggerEventListener getTriggerListener(TriggerSensorMonitor monitor) {
        return monitor.triggerListener;
    }

    public TriggerSensorMonitor(String name, MonitoredConfigurable<?, ?, ?, ?, ?, ?> conditionBase) {
        super(name, conditionBase);
    }
}
