/*
 * Edit-screen helper for the Bluetooth connect/disconnect event, typed to its input; it only
 * passes the edit screen and event to EventEditHelper.
 */
package com.fenvolia.taskerm.event.net;

import com.fenvolia.taskerm.event.EventEditHelper;

import net.ixletro.android.taskerm.EventEdit;

public final class BluetoothConnectDisconnectEdit extends EventEditHelper<BluetoothConnectDisconnectInput> {

    public BluetoothConnectDisconnectEdit(EventEdit eventEdit, BluetoothConnectDisconnectEvent event) {
        super(eventEdit, event);
    }
}
