/*
 * Runs a monitor from a device sensor. onStart and onStop both look up the default sensor of
 * getSensorType and hand it to startSensor with a start or stop flag. Subclasses decide how the
 * sensor is registered and what handleEvent does with events. By default a state is never reported
 * as met, and releasing one does nothing.
 */
package com.fenvolia.taskerm.monitor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.SystemServices;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Profile;

public abstract class SensorMonitor<TInput, THasArguments extends ArgList> extends Monitor<TInput, THasArguments> {

    public SensorMonitor(String name, MonitoredConfigurable<?, ?, ?, ?, ?, ?> conditionBase) {
        super(name, conditionBase);
    }

    @Override
    public boolean onStart(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        // Gives false when the sensor service or the sensor is missing, so Monitor keeps started
        // false.
        return queryDefaultSensor(service, true);
    }

    @Override
    protected void onStop(MonitorService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        // The result is ignored, since Monitor takes no success value from onStop.
        queryDefaultSensor(service, false);
    }

    private final boolean queryDefaultSensor(final MonitorService service, boolean start) {
        SensorManager manager = SystemServices.getSensorManager(service);
        if (manager != null) {
            // isOneShot is passed as the wakeUp argument of SensorManager.getDefaultSensor, so it
            // selects the wake-up or the non-wake-up sensor of that type.
            Sensor sensor = manager.getDefaultSensor(getSensorType(), isOneShot());
            // A missing sensor gives false without calling startSensor.
            return sensor != null ? startSensor(service, manager, sensor, start) : false;
        } else {
            return false;
        }
    }

    protected abstract int getSensorType();

    protected abstract boolean isOneShot();

    protected abstract boolean startSensor(MonitorService service, SensorManager sensorManager, Sensor sensor, boolean start);

    protected abstract void handleEvent(MonitorService service, Object event);

    @Override
    protected boolean evaluateState(MonitorService service, Profile profile, THasArguments state, TInput input) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(input, "input");
        return false;
    }

    @Override
    protected void releaseState(MonitorService service, Profile profile, THasArguments state, TInput input) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(input, "input");
    }

}
