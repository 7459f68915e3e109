/*
 * Adds to ArgList a fixed state code and two optional, mutable parts: a ConditionSet and a
 * variables Bundle. Both start as null, so callers must check them before use. The display name
 * comes from StateNames, so it is null before StateNames.init.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * A profile's configured state: its type (code), args, and the variable conditions it may need
 * (see StateBase.checkPreconditions).
 */
public class StateTaskerContext extends ArgList {
    private final int code;
    private ConditionSet conditionSet;
    private Bundle variables;

    public StateTaskerContext(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public ConditionSet getConditionSet() {
        return conditionSet;
    }

    public void setConditionSet(ConditionSet conditionSet) {
        this.conditionSet = conditionSet;
    }

    /** Variables the conditions read before the global ones; may be null. */
    public Bundle getVariables() {
        return variables;
    }

    public void setVariables(Bundle variables) {
        this.variables = variables;
    }

    @Override
    public String getName(Context context) {
        return StateNames.getName(code);
    }
}
