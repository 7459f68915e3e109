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
            final DeviceInfo receiver,
            final Context context
    ) {
        BluetoothDevice device = receiver.getDevice();
        return device != null ? BluetoothDeviceOutputs.toOutputBluetoothDevice(device,
                context,
                false,
                receiver.getIndex()) : null;
    }

    /**
     * Bit 2 of mask means "work out connected from the device" and replaces the passed value. Bit
     * 4 means "no index", so null is used. Other bits have no effect.
     */
    public static OutputBluetoothDevice toOutputBluetoothDevice(final BluetoothDevice receiver,
            final Context context,
            boolean connected,
            Integer index,
            int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            connected = CommonUtils.isConnected(receiver);
        }

        if ((mask & 4) != 0) {
            index = (Integer)null;
        }

        return BluetoothDeviceOutputs.toOutputBluetoothDevice(receiver, context, connected, index);
    }

    /**
     * A device with no BluetoothClass gets null for all four class fields rather than failing.
     */
    public static final OutputBluetoothDevice toOutputBluetoothDevice(final BluetoothDevice receiver,
                                                                     final Context context,
                                                                     final boolean connected,
                                                                     final Integer index
    ) {
        boolean isBonded = CommonUtils.isBonded(receiver);
        boolean isTrusted = CommonUtils.isTrusted(receiver);
        final String name = receiver.getName();
        final String address = receiver.getAddress();
        BluetoothClass bluetoothClass = receiver.getBluetoothClass();
        final Integer bluetoothDeviceClass = bluetoothClass != null ? bluetoothClass.getMajorDeviceClass() : null;
        bluetoothClass = receiver.getBluetoothClass();
        final String bluetoothDeviceMajorClassName = bluetoothClass != null ? CommonUtils.getMajorClassName(bluetoothClass, context) : null;
        bluetoothClass = receiver.getBluetoothClass();
        final Integer bluetoothDeviceDeviceClass = bluetoothClass != null ? bluetoothClass.getDeviceClass() : null;
        bluetoothClass = receiver.getBluetoothClass();
        final String bluetoothDeviceDeviceClassName = bluetoothClass != null ? CommonUtils.getDeviceClassName(bluetoothClass, context) : null;
        // UUIDs come back as one string, not a list.
        final String uuids = CommonUtils.getUuids(receiver);
        Integer rssi = CommonUtils.getRssi(receiver);
        // Both a null reading and -1 end up as a null RSSI in the output.
        Integer bluetoothRssi = null;
        if (rssi != null) {
            int rssiValue = rssi.intValue();
            // -1 means no signal strength is known
            if (rssiValue != -1) {
                bluetoothRssi = rssiValue;
            }
        }

        return new OutputBluetoothDevice(connected,
                isBonded,
                isTrusted,
                name,
                address,
                bluetoothDeviceClass,
                bluetoothDeviceMajorClassName,
                bluetoothDeviceDeviceClass,
                bluetoothDeviceDeviceClassName,
                uuids,
                index,
                bluetoothRssi);
    }
}
