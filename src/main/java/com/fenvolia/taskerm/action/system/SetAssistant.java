/*
 * Defines the Set Assistant action, whose one string arg names the app, and gives every run a
 * fresh AssistantInput. Unlike the other system actions here, createExecutor passes
 * SetAssistantAction no task variables, only the service, the action and this definition.
 */
package com.fenvolia.taskerm.action.system;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.action.ActionExecutor;
import com.fenvolia.taskerm.helper.action.base.AssistantInput;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

/**
 * The Set Assistant action: its arg is the package of the app that SetAssistantAction makes the
 * device's assistant.
 */
public final class SetAssistant extends ActionBase<AssistantInput, EditHelper<Action, AssistantInput, ActionEdit>, Object> {
    public SetAssistant() {
        // The arg has the same shape as in Launch Shortcut, but it sits under this action's own
        // code and name.
        super(new ActionSpec(878, R.string.an_set_assistant, 30, 0, "set_assistant",
                ArgList.ARG_STRING, R.string.pl_app, "", 0,
                1));
    }

    @Override
    public AssistantInput createInput() {
        return new AssistantInput();
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new SetAssistantAction(service, action, this);
    }
}
