/*
 * Narrows ActionHelper to simple setting actions. A subclass turns the action's arg into a
 * boolean, Integer or other value and passes it to resultOf, which converts it to text and lets
 * the SimpleActionBase apply it with the service.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * The executor of a SimpleActionBase: its run reads the value from the action's arg, and the
 * result is that value applied by the definition. It gets no task variables.
 */
public abstract class ActionHelperBase<TInput> extends ActionHelper<TInput> {
    private final SimpleActionBase<TInput> simpleAction;

    public ActionHelperBase(ExecuteService service, Action action, SimpleActionBase<TInput> actionBase) {
        // Passes null as the third ActionHelper argument and keeps its own typed reference to the
        // definition for apply.
        super(service, action, null, actionBase);
        this.simpleAction = actionBase;
    }

    /** A checkbox's value applied as 1 or 0. */
    protected final ActionResult resultOf(boolean value) {
        // For example, true is applied as "1" and false as "0".
        return resultOfValue(value ? 1 : 0);
    }

    protected final ActionResult resultOf(Integer value) {
        return resultOfValue(value);
    }

    /** The value applied as text; a missing value (null) fails. */
    protected final ActionResult resultOfValue(Object value) {
        // A null Integer arg ends here as an error and never reaches apply.
        if (value == null) {
            return new ErrorResult("No value given");
        }
        // For example, Integer 3 is applied as "3"; the definition gets the service along with the
        // text.
        return simpleAction.apply(getService(), value.toString());
    }
}
