/*
 * Holds the device name and address that a Bluetooth connect/disconnect event is filtered on, plus
 * the class that describes its output variables. The InputDefinition indexes are outputClass 0,
 * name 1 and address 2, in the same order as the event spec's output-variables, name and address
 * entries. The no-argument constructor yields a blank filter whose output class is
 * OutputBluetoothDevice.
 */
package com.fenvolia.taskerm.event.net;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BluetoothConnectDisconnectInput {

    @InputDefinition(index = 1)
    private String name;
    @InputDefinition(index = 2)
    private String address;
    @InputDefinition(index = 0)
    private Class<OutputBluetoothDevice> outputClass;

    public BluetoothConnectDisconnectInput(String name,
            String address, Class<OutputBluetoothDevice> outputClass) {
        super();
        this.name = name;
        this.address = address;
        this.outputClass = outputClass;
    }

    public static void name$annotations() {
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public static void address$annotations() {
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public static void outputClass$annotations() {
    }

    public final Class<OutputBluetoothDevice> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputBluetoothDevice> outputClass) {
        this.outputClass = outputClass;
    }

    public BluetoothConnectDisconnectInput() {
        // Mask 7 sets bits 1, 2 and 4, so all three arguments take defaults: name and address
        // become null and outputClass becomes OutputBluetoothDevice.class.
        this((String)null, (String)null, OutputBluetoothDevice.class, 7, (DefaultConstructorMarker)null);
    }

    public BluetoothConnectDisconnectInput(String name, String address, Class outputClass, int mask,
            DefaultConstructorMarker marker) {
        // Each set bit replaces its argument with the default, and the marker parameter is not
        // read. For example, mask 2 keeps the given name and outputClass but sets the address to
        // null.
        this((mask & 1) != 0 ? (String)null : name,
                (mask & 2) != 0 ? (String)null : address,
                (mask & 4) != 0 ? OutputBluetoothDevice.class : outputClass);
    }
}
