/*
 * Base of the per-type edit helpers. It binds one Configurable, the definition of the item type,
 * to the screen that edits it, and answers the screen's questions about the item's args. Most
 * hooks are no-ops or fixed answers for subclasses to override. The others work by reflection over
 * the input that configurable.createInput builds: its fields that carry InputDefinition give the
 * input names, the rows the helper fills itself and the int rows that use a seek bar. applyValue
 * gives unconfigured plugin args an empty configuration and, on the first binding of the whole
 * screen, runs onInit.
 */
package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.monitor.Configurable;

import android.content.Context;

import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.inputoutput.InputDefinition;
import com.fenvolia.taskerm.inputoutput.InputOutput;
import com.fenvolia.taskerm.inputoutput.InputOutputs;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.PermissionChecker;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.BundleArg;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.PluginConfig;

/**
 * The edit-screen helper of one event, state or action type, bound to the screen that edits it.
 */
public abstract class EditHelper<THasArguments extends ArgList, TInput, THasArgumentsEdit extends HasArgsEdit & EditHelperHost> {
    private final THasArgumentsEdit edit;
    private final Configurable<TInput, ?, ?, THasArguments, ?> configurable;

    public EditHelper(THasArgumentsEdit edit, Configurable<TInput, ?, ?, THasArguments, ?> configurable) {
        this.edit = edit;
        this.configurable = configurable;
    }

    /** Gives each value of source to consumer while the screen is open. */
    public abstract <T> void register(Single<T> source, Consumer<T> consumer);

    /** Called when the screen has set the helper up. */
    public void onInit() {
    }

    /** Called when the screen applies the edit. */
    public void apply() {
    }

    /** Whether the screen's values can be saved. */
    public boolean isValid() {
        return true;
    }

    /** Shows the dialog; onResult, when given, gets its result. */
    public final <T> void showDialog(Single<T> dialog, Consumer<T> onResult) {
        register(dialog, onResult != null ? onResult : result -> { });
    }

    /**
     * Set on the first applyValue with a null index, so onInit runs once per helper and not on
     * every rebind.
     */
    private boolean initialised;

    /**
     * The input of the item the screen edits (EditHelperHost.getEditArgs), its fields filled from
     * the item's args; null when the screen has no item or the type has no input.
     */
    public TInput getInput() {
        ArgList args = edit.getEditArgs();
        // The screen's args are cast to this helper's ArgList type without a check, so the screen
        // must hold args of THasArguments; fillInput gets the screen as well.
        return args != null ? configurable.fillInput((THasArguments) args, edit) : null;
    }

    /** The values of the int args of the item the screen edits, by index (null for other args); null when it has none. */
    public Integer[] getValues() {
        ArgList args = edit.getEditArgs();
        if (args == null) {
            return null;
        }
        // One slot per arg: for example, args (int 5, text, int 2) give [5, null, 2].
        Integer[] values = new Integer[args.getArgCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = args.getArgType(i) == ArgList.ARG_INT ? args.getIntArg(i).getIntValue() : null;
        }
        return values;
    }

    public final Configurable<TInput, ?, ?, THasArguments, ?> getConfigurable() {
        return configurable;
    }

    /** Whether this helper edits the item type with that code. */
    public boolean isSelectedAt(int code) {
        return configurable.getSpecCode() == code;
    }

    /** The names of the input's fields that args fill, in field order. */
    public InputOutputs getInputs() {
        InputOutputs inputs = new InputOutputs();
        // The order is the one inputFields produces, with the input class's fields before those of
        // its superclasses.
        for (Field field : inputFields()) {
            inputs.add(new InputOutput(field.getName()));
        }
        return inputs;
    }

    /** The arg (its index is the holder's code) whose choose button the screen handed to this helper. */
    public void setArgs(ArgsHolder<THasArguments> args, ArgsEditHelper<?, ?, ?, ?, ?> host) {
    }

    public boolean isCheckedAt(int index) {
        return false;
    }

    /** True when the screen may go on to check the row itself. */
    public boolean setChecked(int index, boolean checked) {
        return true;
    }

    /** A result the screen got for this helper (request code and data). */
    public void handleResult(Context context, int code, BundleArg data) {
    }

    /**
     * The screen has bound row index (all rows when null): plugin args still unconfigured get the
     * empty configuration (every output variable). The first binding of all rows completes the
     * helper's set-up (onInit).
     */
    public void applyValue(THasArguments hasArguments, Integer index) {
        int from = index != null ? index : 0;
        // Index 3 visits only arg 3, and null visits 0 to getArgCount()-1; the loop's second bound
        // keeps an index past the end from reading anything.
        int to = index != null ? index + 1 : hasArguments.getArgCount();
        for (int i = from; i < to && i < hasArguments.getArgCount(); i++) {
            if (hasArguments.getArgType(i) == ArgList.ARG_PLUGIN) {
                PluginConfig config = hasArguments.getPluginConfig(i);
                if (!config.isConfigured()) {
                    // Args that are already configured keep their Bundle; only unconfigured ones
                    // get the empty one.
                    config.setBundle(new android.os.Bundle());
                }
            }
        }
        // Per-row bindings never run onInit; only a binding of all rows does, and only the first
        // time.
        if (index == null && !initialised) {
            initialised = true;
            onInit();
        }
    }

    /** The user picked this helper's type: it applies itself. */
    public void save() {
        apply();
    }

    /** A spinner row took a new position. */
    public void updateRange(int index, int position) {
    }

    /** A seek bar moved. */
    public void setRangeState(int index, int progress) {
    }

    /** The arg the helper fills through its own picker (the row's choose button); null for none. */
    public Integer getSelectedIndex() {
        return null;
    }

    /** A label for row index instead of the spec's; null keeps the spec's. */
    public String getLabel(int index) {
        return null;
    }

    /** Whether the helper holds the value of arg index itself (its input field is preset), so the row hides. */
    public boolean hasValueAt(int index) {
        for (Field field : inputFields()) {
            if (field.getAnnotation(InputDefinition.class).index() == index) {
                try {
                    // Reads the field from a fresh input rather than the screen's, so the answer
                    // depends on the type's preset and not on anything the user edited.
                    return field.get(configurable.createInput()) instanceof Class;
                } catch (IllegalAccessException e) {
                    // A field that cannot be read counts as not held.
                    return false;
                }
            }
        }
        return false;
    }

    /** True when the helper took over a permission answer. */
    public boolean onPermissionResult(PermissionChecker checker, ErrorResult result) {
        return false;
    }

    /** Null when the values can be saved, else why not. */
    public ActionResult getResult() {
        // A valid screen gives null, and an invalid one gives an ErrorResult with no message.
        return isValid() ? null : new ErrorResult((String) null);
    }

    public void commit() {
    }

    /** The screen is closing. */
    public void clear() {
    }

    public boolean isBusy() {
        return false;
    }

    public Boolean startScan() {
        return null;
    }

    public Boolean stopScan() {
        return null;
    }

    /** Whether int arg index is edited with a seek bar: its input field is a number. */
    public boolean isEditable(int index) {
        for (Field field : inputFields()) {
            if (field.getAnnotation(InputDefinition.class).index() == index) {
                // A field of type int or Integer counts; any other type, or no field for the
                // index, means no seek bar.
                return field.getType() == int.class || field.getType() == Integer.class;
            }
        }
        return false;
    }

    private java.util.List<Field> inputFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        // A type whose input is null gives an empty list, so every query above that uses this list
        // answers empty or false.
        Object input = configurable.createInput();
        // Walks up the class chain to Object, so annotated fields of superclasses are collected
        // too.
        for (Class<?> type = input != null ? input.getClass() : null; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getAnnotation(InputDefinition.class) != null) {
                    // Lets hasValueAt read private fields of the input.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
