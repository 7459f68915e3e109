package com.fenvolia.taskerm.util;

/**
 * The output that describes one of the device's sensors.
 */
public final class SensorTasker {
}
