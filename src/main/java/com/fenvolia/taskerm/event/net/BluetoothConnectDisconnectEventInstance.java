package com.fenvolia.taskerm.event.net;

import com.fenvolia.taskerm.event.EventTriggerHelper;

/**
 * Trigger side of the Bluetooth event. Matching is inherited, typed on
 * BluetoothConnectDisconnectInput.
 */
public final class BluetoothConnectDisconnectEventInstance extends EventTriggerHelper<BluetoothConnectDisconnectInput> {

    public BluetoothConnectDisconnectEventInstance(BluetoothConnectDisconnectEvent eventBase) {
        super(eventBase);
    }
}
