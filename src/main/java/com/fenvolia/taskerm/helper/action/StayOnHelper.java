/*
 * Executes the stay-on action: it resolves int arg 0 through getVar and returns the number
 * unchanged through resultOf, with no range check here.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Writes the mode of int arg 0 (the chargers, as BatteryManager.BATTERY_PLUGGED_* flags, on which
 * the screen stays on; 0 never), evaluated against the task variables.
 */
public final class StayOnHelper extends ActionHelperBase<ActionInput> {
    public StayOnHelper(ExecuteService service, Action action, SimpleActionBase<ActionInput> actionBase) {
        super(service, action, actionBase);
    }

    @Override
    public ActionResult run(ActionInput input) {
        // Several chargers combine as a bitwise OR, e.g. BATTERY_PLUGGED_AC | BATTERY_PLUGGED_USB
        // for both.
        return resultOf(getVar(0, Integer.class, false));
    }
}
