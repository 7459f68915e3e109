/*
 * Turns a system Bluetooth link broadcast into a firing of the connect/disconnect event. The
 * device in the intent supplies both the input to match, by name and address, and the output that
 * BluetoothDeviceOutputs builds.
 */
package com.fenvolia.taskerm.event.net;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.util.DeviceInfo;

/**
 * Receives the system's ACL_CONNECTED and ACL_DISCONNECTED broadcasts and fires the Bluetooth
 * connect/disconnect event (2080) for the device, with its output.
 */
public final class BluetoothConnectionReceiver extends BroadcastReceiver {
    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A broadcast without a device extra fires nothing.
        if (device == null) {
            return;
        }
        BluetoothConnectDisconnectEvent event = (BluetoothConnectDisconnectEvent) EventRegistry.getEvent(2080);
        // The output comes from a DeviceInfo with no index, so its index is null and connected is
        // false; the intent's action is not read, so both broadcasts make the same call.
        event.trigger(context, null,
                new BluetoothConnectDisconnectInput(device.getName(), device.getAddress(), OutputBluetoothDevice.class),
                BluetoothDeviceOutputs.getBluetoothDeviceOutput(new DeviceInfo(device, null), context), null, null);
    }
}
