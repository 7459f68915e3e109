/*
 * Immutable pair in which index is a boxed Integer so it can be null; unboxing it to int without a
 * check throws for a device that came from no list.
 */
package com.fenvolia.taskerm.util;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device and its place (index) in the list it was found in; null index when it comes
 * from no list.
 */
public final class DeviceInfo {
    private final BluetoothDevice device;
    private final Integer index;

    public DeviceInfo(BluetoothDevice device, Integer index) {
        this.device = device;
        this.index = index;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public Integer getIndex() {
        return index;
    }
}
