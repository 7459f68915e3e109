/*
 * Builds the %bt_ output for a Bluetooth device. getBluetoothDeviceOutput unwraps a DeviceInfo and
 * calls the four-argument builder. The mask overload first adjusts connected and index, then calls
 * the same builder. That builder reads bond and trust state, name, address, class fields, UUIDs
 * and signal strength from the device and packs them into an OutputBluetoothDevice. Nothing is
 * cached: each call reads the device afresh.
 */
package com.fenvolia.taskerm.event.net;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.DeviceInfo;

public final class BluetoothDeviceOutputs {

    /**
     * Returns null when the DeviceInfo holds no device. Otherwise connected is always reported as
     * false here, whatever the link state.
     */
    public static final OutputBluetoothDevice getBluetoothDeviceOutput(
            final DeviceInfo deviceInfo,
            final Context context
    ) {
        // The index passes through unchanged from the DeviceInfo, so a DeviceInfo built with a
        // null index gives a null %bt_index.
        BluetoothDevice device = deviceInfo.getDevice();
        return device != null ? BluetoothDeviceOutputs.toOutputBluetoothDevice(device,
                context,
                false,
                deviceInfo.getIndex()) : null;
    }

    /**
     * Bit 2 of mask means "work out connected from the device" and replaces the passed value. Bit
     * 4 means "no index", so null is used. Other bits have no effect.
     */
    public static OutputBluetoothDevice toOutputBluetoothDevice(final BluetoothDevice device,
            final Context context,
            boolean connected,
            Integer index,
            int mask,
            Object marker) {
        // Example: mask 6 sets both bits, so connected is read from the device and index becomes
        // null; mask 0 or 1 passes both values through as given.
        if ((mask & 2) != 0) {
            connected = CommonUtils.isConnected(device);
        }

        if ((mask & 4) != 0) {
            index = (Integer)null;
        }

        return BluetoothDeviceOutputs.toOutputBluetoothDevice(device, context, connected, index);
    }

    /**
     * A device with no BluetoothClass gets null for all four class fields rather than failing.
     */
    public static final OutputBluetoothDevice toOutputBluetoothDevice(final BluetoothDevice device,
                                                                     final Context context,
                                                                     final boolean connected,
                                                                     final Integer index
    ) {
        boolean isBonded = CommonUtils.isBonded(device);
        boolean isTrusted = CommonUtils.isTrusted(device);
        final String name = device.getName();
        final String address = device.getAddress();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // getMajorDeviceClass gives only the major part, while getDeviceClass below gives the
        // major and minor parts together, so the two integers differ for the same device.
        final Integer majorClass = bluetoothClass != null ? bluetoothClass.getMajorDeviceClass() : null;
        bluetoothClass = device.getBluetoothClass();
        final String bluetoothDeviceMajorClassName = bluetoothClass != null ? CommonUtils.getMajorClassName(bluetoothClass, context) : null;
        bluetoothClass = device.getBluetoothClass();
        final Integer bluetoothDeviceDeviceClass = bluetoothClass != null ? bluetoothClass.getDeviceClass() : null;
        bluetoothClass = device.getBluetoothClass();
        final String bluetoothDeviceDeviceClassName = bluetoothClass != null ? CommonUtils.getDeviceClassName(bluetoothClass, context) : null;
        // UUIDs come back as one string, not a list.
        final String uuids = CommonUtils.getUuids(device);
        Integer rssi = CommonUtils.getRssi(device);
        // Both a null reading and -1 end up as a null RSSI in the output.
        Integer bluetoothRssi = null;
        if (rssi != null) {
            int rssiValue = rssi.intValue();
            // -1 means no signal strength is known
            if (rssiValue != -1) {
                // Example: a reading of -60 is kept as -60, while -1 leaves bluetoothRssi at null.
                bluetoothRssi = rssiValue;
            }
        }

        // The argument order must match the OutputBluetoothDevice constructor, which takes three
        // booleans and then nine nullable values; swapping two values of the same type would still
        // compile.
        return new OutputBluetoothDevice(connected,
                isBonded,
                isTrusted,
                name,
                address,
                majorClass,
                bluetoothDeviceMajorClassName,
                bluetoothDeviceDeviceClass,
                bluetoothDeviceDeviceClassName,
                uuids,
                index,
                bluetoothRssi);
    }
}
