/*
 * Runs a simple action whose only work is to read the action's BoolArg at index 0 and pass its
 * value to resultOf. The ActionInput handed to run is not read.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Action;

public final class BoolToIntHelper extends ActionHelperBase<ActionInput> {
    public BoolToIntHelper(ExecuteService service, Action action, SimpleActionBase<ActionInput> actionBase) {
        super(service, action, actionBase);
    }

    @Override
    public ActionResult run(ActionInput input) {
        BoolArg resultArg = getAction().getBoolArg(0);
        return resultOf(resultArg.getValue());
    }
}
