/*
 * Reads argument 0 through getVar as an optional Integer and wraps it with resultOfValue. The
 * ActionInput handed to run is not read, so only that single argument decides the result.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Action;

public final class IntResultHelper extends ActionHelperBase<ActionInput> {
    public IntResultHelper(ExecuteService service, Action action, SimpleActionBase<ActionInput> actionBase) {
        super(service, action, actionBase);
    }

    @Override
    public ActionResult run(ActionInput input) {
        Integer resultCode = getVar(0, Integer.class, false);
        return resultOfValue(resultCode);
    }
}
