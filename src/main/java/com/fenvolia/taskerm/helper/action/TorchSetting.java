/*
 * Defines the torch action on ActionBase rather than the setting base, so it provides its own
 * TorchEditor and TorchAction. Running it goes to a TorchHelper that, unlike the setting helpers,
 * receives the task variables bundle. Unlike the ringer action, it does not override the choices
 * array lookup.
 */
package com.fenvolia.taskerm.helper.action;

import android.os.Bundle;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;

public final class TorchSetting extends ActionBase {
    public TorchSetting() {
        super(new ActionSpec(511, R.string.an_torch, 10, 1, "torch", 3, R.string.pl_set, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        return createExecutable(service, action, bundle);
    }

    @Override
    public EditHelper createArgsHelper(HasArgsEdit argsEdit) {
        // The cast requires the framework to pass an ActionEdit; anything else throws
        // ClassCastException.
        return createEditor((ActionEdit) argsEdit);
    }

    public TorchHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        // taskVars is forwarded here, so the helper can see the running task's variables.
        return new TorchHelper(service, action, taskVars, this);
    }

    @Override
    public Object createDefault() {
        // Each call creates a new TorchAction as the default model.
        return createAction();
    }

    public TorchEditor createEditor(ActionEdit actionEdit) {
        return new TorchEditor(actionEdit, this);
    }

    public TorchAction createAction() {
        return new TorchAction();
    }
}
