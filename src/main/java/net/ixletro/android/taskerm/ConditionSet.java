package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on variables, all of which (or any of which) must hold.
 */
public final class ConditionSet {
    private final List<Condition> conditions = new ArrayList<>();

    public List<Condition> getConditions() {
        return conditions;
    }

    /**
     * With matchAll every condition must hold, otherwise one is enough. A variable's value comes
     * from taskVars, then variables, then the global variables; tag names the caller in the log.
     */
    public boolean matches(Context context, boolean matchAll, Bundle taskVars, Bundle variables, String tag) {
        for (Condition condition : conditions) {
            String left = resolve(context, condition.getLhs(), taskVars, variables);
            String right = resolve(context, condition.getRhs(), taskVars, variables);
            boolean match = condition.matches(left, right);
            Log2.debug(tag, left + " " + condition.getOp() + " " + right + ": " + match);
            if (match != matchAll) {
                return match;
            }
        }
        return matchAll;
    }

    private static String resolve(Context context, String text, Bundle taskVars, Bundle variables) {
        if (taskVars != null) {
            text = VariableUtil.replaceVariables(context, text, taskVars);
        }
        return VariableUtil.replaceVariables(context, text, variables);
    }
}
