/*
 * Reads argument 0 through getVar as an optional Integer and passes it to resultOf rather than
 * resultOfValue. The ActionInput handed to run is not read at all.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Action;

public final class OutputIntHelper extends ActionHelperBase<ActionInput> {
    public OutputIntHelper(ExecuteService service, Action action, SimpleActionBase<ActionInput> actionBase) {
        super(service, action, actionBase);
    }

    @Override
    public ActionResult run(ActionInput input) {
        Integer outputVar = getVar(0, Integer.class, false);
        return resultOf(outputVar);
    }
}
