/*
 * Defines the Launch Shortcut action, which has one string arg, and gives every run a new
 * ShortcutInput. createExecutor passes the action, the task variables and this definition to
 * LaunchShortcutAction, which starts the shortcut.
 */
package com.fenvolia.taskerm.action.system;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.action.ActionExecutor;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

/**
 * The Launch Shortcut action: its arg is the shortcut's intent URI, which LaunchShortcutAction
 * starts.
 */
public final class LaunchShortcut extends ActionBase<ShortcutInput, EditHelper<Action, ShortcutInput, ActionEdit>, Object> {
    public LaunchShortcut() {
        // The single arg group has the same shape as in the other system actions: type, label
        // resource, an empty string and a number.
        super(new ActionSpec(877, R.string.an_launch_shortcut, 30, 0, "launch_shortcut",
                ArgList.ARG_STRING, R.string.pl_shortcut, "", 0,
                1));
    }

    @Override
    public ShortcutInput createInput() {
        return new ShortcutInput();
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new LaunchShortcutAction(service, action, taskVars, this);
    }
}
