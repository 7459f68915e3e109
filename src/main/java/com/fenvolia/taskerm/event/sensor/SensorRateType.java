package com.fenvolia.taskerm.event.sensor;

/**
 * Ways the minimum sensor interval can be applied; SensorEventSettings treats a null value like
 * None.
 */
public enum SensorRateType {
    Throttle,
    Sample,
    Debounce,
    Buffer,
    None;

    private SensorRateType() {
    }
}
