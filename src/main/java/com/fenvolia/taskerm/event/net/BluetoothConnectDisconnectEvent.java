/*
 * Defines the Bluetooth connect/disconnect event: its spec, the edit helper, trigger and input it
 * creates, the Bluetooth permissions it needs, and how a configured device filter is matched
 * against a device that occurred. Each untyped override inherited from TypedEventBase casts its
 * argument and delegates to a typed overload. Callers must therefore pass an EventEdit, an Event
 * or a BluetoothConnectDisconnectInput, or the cast throws ClassCastException. isMatch compares
 * two input objects: the one saved from the edit screen and the one built for the device that
 * occurred.
 */
package com.fenvolia.taskerm.event.net;

import android.content.Context;
import android.content.res.Resources;

import com.fenvolia.taskerm.event.TypedEventBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

public final class BluetoothConnectDisconnectEvent extends TypedEventBase {

    public BluetoothConnectDisconnectEvent() {
        super(
                new EventSpec(
                        2080,
                        R.string.en_bt_connect_disconnect,
                        45,
                        "bt_connect_disconnect",
                        null,
                        null,
                        false,
                        false,
                        5,
                        R.string.pl_output_variables,
                        "",
                        1,
                        1,

                        R.string.pl_name,
                        "btn:1:?",
                        1,
                        1,

                        R.string.pl_address,
                        "bta:1:?",
                        1

                )
        );
    }

    @Override
    public EditHelper createHelper(HasArgsEdit edit) {
        return createEdit((EventEdit) edit);
    }

    @Override
    public Integer getResourceId(Resources res, int arrayIndex, ArgList args) {
        return getResourceId(res, arrayIndex, (Event) args);
    }

    @Override
    public String[] getPermissions(Context context, Object input) {
        return getPermissions(context, (BluetoothConnectDisconnectInput) input);
    }

    /**
     * The input is ignored, so every configuration asks for the same Bluetooth permission set.
     */
    public String[] getPermissions(Context context, BluetoothConnectDisconnectInput input) {
        return PermissionChecker.Companion.getBluetoothPermissions();
    }

    /**
     * Returns the same array resource whatever the index or arguments.
     */
    public Integer getResourceId(Resources res, int arrayIndex, Event eventArgs) {
        return R.array.connection_events;
    }

    @Override
    public Integer getAlternateId() {
        return 5189;
    }

    @Override
    public BluetoothConnectDisconnectTrigger getHelperTrigger() {
        // Builds a new trigger bound to this event on each call.
        return new BluetoothConnectDisconnectTrigger(this);
    }

    public BluetoothConnectDisconnectEdit createEdit(EventEdit hasArgsEdit) {
        return new BluetoothConnectDisconnectEdit(hasArgsEdit, this);
    }

    @Override
    public BluetoothConnectDisconnectInput createInput() {
        return new BluetoothConnectDisconnectInput();
    }

    @Override
    protected boolean isMatch(Object configured, Object occurred) {
        // The name is checked first; because of the &&, the address check runs only when the name
        // passes.
        BluetoothConnectDisconnectInput filter = (BluetoothConnectDisconnectInput) configured;
        BluetoothConnectDisconnectInput device = (BluetoothConnectDisconnectInput) occurred;
        return matchesIfSet(filter.getName(), device.getName()) && matchesIfSet(filter.getAddress(), device.getAddress());
    }
}
