/*
 * Executes the set-SMS-app action by reading arg 0 as a package name and handing it to
 * resultOfValue as the value to write.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Makes the app of arg 0 the default SMS app: its package is the value written.
 */
public final class SmsAppHelper extends ActionHelperBase<ActionInput> {
    public SmsAppHelper(ExecuteService service, Action action, SimpleActionBase<ActionInput> actionBase) {
        super(service, action, actionBase);
    }

    @Override
    public ActionResult run(ActionInput input) {
        String app = getArgString(0);
        // An empty string becomes null, so a blank arg and an unset one give resultOfValue the
        // same input.
        return resultOfValue(app == null || app.isEmpty() ? null : app);
    }
}
