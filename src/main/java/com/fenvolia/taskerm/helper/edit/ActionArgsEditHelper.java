/*
 * Connects the action edit screen to the argument editing in ArgsEditHelper: the configurables
 * come from ActionRegistry, each action creates its own argument helper, and the remaining methods
 * let the screen bind its spinners and text fields, fill a field from the ADB command dialog and
 * start a location lookup for a field. All screen access goes through getActivity(), the
 * ActionEdit given to the constructor.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;
import android.widget.Spinner;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionMap;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.action.system.AdbWifiInput;
import com.fenvolia.taskerm.monitor.ConfigurableMap;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.helper.ArgsEditHelper;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.settings.AdbSettings;
import com.fenvolia.taskerm.util.StringUtils;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;

/**
 * Argument editing for actions, backed by the full ActionRegistry map.
 */
public final class ActionArgsEditHelper extends ArgsEditHelper<ActionBase<?, ? extends ActionEditHelper<?>, ?>, Action, ActionSpec, ConfigurableMap<ActionBase<?, ? extends ActionEditHelper<?>, ?>, Action, ActionSpec>, ActionEdit> {
    public ActionArgsEditHelper(ActionEdit actionEdit) {
        super(actionEdit);
        // Java allows this check only after super, so the base constructor already sees actionEdit
        // before it is validated.
        Intrinsics.checkParameterIsNotNull(actionEdit, "activity");
    }

    @Override
    public ConfigurableMap getAllConfigurables() {
        // getResult gives ActionRegistry's ActionMap, returned here through a raw cast to
        // ConfigurableMap.
        return (ConfigurableMap) getResult();
    }

    public ActionMap getResult() {
        return ActionRegistry.getAll();
    }

    @Override
    public EditHelper<Action, ?, ActionEdit> createArgHelper(ActionEdit activity, ActionBase<?, ? extends ActionEditHelper<?>, ?> configurable) {
        Intrinsics.checkParameterIsNotNull(activity, "receiver$0");
        Intrinsics.checkParameterIsNotNull(configurable, "configurable");
        // Each action builds the helper for its own arguments, so argument editing varies per
        // action without changes here.
        return configurable.createHelper(activity);
    }

    /**
     * resetArg, hasArg and isArgEnabled only forward the index to the base class's selectItem,
     * isSelectedAt and isIndexSelected.
     */
    public final void resetArg(int index) {
        selectItem(index);
    }

    public final boolean hasArg(int index) {
        return isSelectedAt(index);
    }

    public final boolean isArgEnabled(int index) {
        return isIndexSelected(index);
    }

    public final void bindArgViews(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argSpinners, "argSpinners");
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        // Forwards to the four-argument bindArgViews with true and null as its last two arguments;
        // neither array may be null.
        bindArgViews(argSpinners, argEditTextViews, true, null);
    }

    public final void updateArgFromDialog(int index, int requestCode) {
        // Request code 123 selects localhost with the port from AdbSettings and ignores the
        // action's own input.
        boolean defaultPort = requestCode == 123;
        // Read before the branch, so this port stands whenever the request code is 123 or no input
        // is found.
        int port = AdbSettings.getPort(getActivity());
        String host = "localhost";
        // Here the argument helper's input must be an AdbWifiInput, or the cast fails. With no
        // helper or no input, the defaults remain.
        if (!defaultPort) {
            EditHelper<Action, ?, ActionEdit> argHelper = this.getArgHelper();
            AdbWifiInput adbWifiInput = (AdbWifiInput) (argHelper != null ? argHelper.getInput() : null);
            if (adbWifiInput != null) {
                port = adbWifiInput.getPortNotNull(getActivity());
                // An empty host falls back to localhost. The port from the input is still used in
                // that case.
                host = StringUtils.nullIfEmpty(adbWifiInput.getHostNotNull());
                if (host == null) {
                    host = "localhost";
                }
            }
        }
        // The selected command replaces the text of the field at index.
        this.getActivity().setEditTextText(index, TaskerDialogsKt.selectAdbCommand(getActivity(), port, host, defaultPort));
    }

    /**
     * Reads the field text now and resolves it in the background. The field is overwritten only
     * when a location is found.
     */
    public final void lookupLocation(int index) {
        ActionEdit edit = getActivity();
        // The text is captured now on the calling thread, so edits made while the lookup runs are
        // not seen by it.
        String text = edit.getEditTextText(index);
        // The runnable gets the screen and index so it can write its result back into the same
        // field.
        RxHelper.runInBackground(new LocationLookupRunnable(text, edit, index));
    }

    /**
     * Null when no argument helper is active.
     */
    public final Integer[] getArgValues() {
        // Values come from whichever argument helper is active at call time.
        EditHelper<Action, ?, ActionEdit> argHelper = this.getArgHelper();
        return argHelper != null ? argHelper.getValues() : null;
    }
}
