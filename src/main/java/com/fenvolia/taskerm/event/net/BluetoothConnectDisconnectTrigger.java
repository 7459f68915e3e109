/*
 * Binds the shared trigger helper to the Bluetooth connect/disconnect event, so matching compares
 * BluetoothConnectDisconnectInput values.
 */
package com.fenvolia.taskerm.event.net;

import com.fenvolia.taskerm.event.EventTriggerHelper;

/**
 * Trigger side of the Bluetooth event. Matching is inherited, typed on
 * BluetoothConnectDisconnectInput.
 */
public final class BluetoothConnectDisconnectTrigger extends EventTriggerHelper<BluetoothConnectDisconnectInput> {

    /**
     * Only hands the event to the helper; nothing else is set up here.
     */
    public BluetoothConnectDisconnectTrigger(BluetoothConnectDisconnectEvent eventBase) {
        super(eventBase);
    }
}
