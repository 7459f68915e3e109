package com.fenvolia.taskerm.event.net;

/**
 * The output of the Bluetooth connect/disconnect event.
 */
public final class OutputBluetoothDevice {
}
