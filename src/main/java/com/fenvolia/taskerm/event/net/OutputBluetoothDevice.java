/*
 * Holds one Bluetooth device's state as an immutable value whose annotated getters become output
 * variables. The class-level prefix bt is joined with each getter's name, so getMajorClass is
 * exposed as %bt_major_class. Each getter uses the same string resource for its label and its HTML
 * label. Instances come only from the twelve-argument constructor.
 */
package com.fenvolia.taskerm.event.net;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import net.ixletro.android.taskerm.R;

/**
 * The output of the Bluetooth connect/disconnect event: the device's state, names, classes, UUIDs
 * and signal strength, as %bt_... variables.
 */
@TaskerOutputObject(varPrefix = "bt")
public final class OutputBluetoothDevice {
    /**
     * The three booleans always hold a value, while every boxed field below may be null, for
     * instance when the device has no class or no signal reading.
     */
    private final boolean connected;
    private final boolean bonded;
    private final boolean trusted;
    private final String name;
    private final String address;
    private final Integer majorClass;
    private final String majorClassName;
    private final Integer deviceClass;
    private final String deviceClassName;
    private final String uuids;
    private final Integer index;
    private final Integer rssi;

    /**
     * Stores each value as given, with no checks, so a null name or address passes straight into
     * the output.
     */
    public OutputBluetoothDevice(boolean connected, boolean bonded, boolean trusted, String name, String address,
                                 Integer majorClass, String majorClassName, Integer deviceClass, String deviceClassName,
                                 String uuids, Integer index, Integer rssi) {
        this.connected = connected;
        this.bonded = bonded;
        this.trusted = trusted;
        this.name = name;
        this.address = address;
        this.majorClass = majorClass;
        this.majorClassName = majorClassName;
        this.deviceClass = deviceClass;
        this.deviceClassName = deviceClassName;
        this.uuids = uuids;
        this.index = index;
        this.rssi = rssi;
    }

    /**
     * Reports whatever the builder passed in; getBluetoothDeviceOutput always passes false, so on
     * that path this is false even for a connect broadcast.
     */
    @TaskerOutputVariable(name = "connected", labelResId = R.string.ov_bt_connected, htmlLabelResId = R.string.ov_bt_connected)
    public boolean getConnected() {
        return connected;
    }

    @TaskerOutputVariable(name = "bonded", labelResId = R.string.ov_bt_bonded, htmlLabelResId = R.string.ov_bt_bonded)
    public boolean getBonded() {
        return bonded;
    }

    @TaskerOutputVariable(name = "trusted", labelResId = R.string.ov_bt_trusted, htmlLabelResId = R.string.ov_bt_trusted)
    public boolean getTrusted() {
        return trusted;
    }

    /**
     * The name and address variables use the pl_ label strings, unlike the ov_bt_ strings of the
     * other variables.
     */
    @TaskerOutputVariable(name = "name", labelResId = R.string.pl_name, htmlLabelResId = R.string.pl_name)
    public String getName() {
        return name;
    }

    @TaskerOutputVariable(name = "address", labelResId = R.string.pl_address, htmlLabelResId = R.string.pl_address)
    public String getAddress() {
        return address;
    }

    /**
     * Boxed so that a device without a class can report null here instead of a made-up number.
     */
    @TaskerOutputVariable(name = "major_class", labelResId = R.string.ov_bt_major_class, htmlLabelResId = R.string.ov_bt_major_class)
    public Integer getMajorClass() {
        return majorClass;
    }

    @TaskerOutputVariable(name = "major_class_name", labelResId = R.string.ov_bt_major_class_name, htmlLabelResId = R.string.ov_bt_major_class_name)
    public String getMajorClassName() {
        return majorClassName;
    }

    @TaskerOutputVariable(name = "device_class", labelResId = R.string.ov_bt_device_class, htmlLabelResId = R.string.ov_bt_device_class)
    public Integer getDeviceClass() {
        return deviceClass;
    }

    @TaskerOutputVariable(name = "device_class_name", labelResId = R.string.ov_bt_device_class_name, htmlLabelResId = R.string.ov_bt_device_class_name)
    public String getDeviceClassName() {
        return deviceClassName;
    }

    @TaskerOutputVariable(name = "uuids", labelResId = R.string.ov_bt_uuids, htmlLabelResId = R.string.ov_bt_uuids)
    public String getUuids() {
        return uuids;
    }

    /**
     * Null when built through getBluetoothDeviceOutput with a DeviceInfo that has no index, or
     * through the mask overload with bit 4 set.
     */
    @TaskerOutputVariable(name = "index", labelResId = R.string.ov_bt_index, htmlLabelResId = R.string.ov_bt_index)
    public Integer getIndex() {
        return index;
    }

    @TaskerOutputVariable(name = "rssi", labelResId = R.string.ov_bt_rssi, htmlLabelResId = R.string.ov_bt_rssi)
    public Integer getRssi() {
        return rssi;
    }
}
