/*
 * Carries a StateTaskerContext through an Intent. toBundle writes the code, the args and the first
 * condition, and the Bundle constructor reads them back under the same keys. Only one condition
 * survives a round trip.
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * The state that the state edit screen edits: a StateTaskerContext with its condition (lhs op
 * rhs), to and from a Bundle.
 */
public class State extends StateTaskerContext {
    public State(int code) {
        super(code);
    }

    /** From the Bundle that toBundle gave. */
    public State(Bundle bundle) {
        // The code goes to the constructor because StateTaskerContext keeps it final; readArgs
        // then fills the args from the same Bundle.
        this(bundle.getInt("code"));
        readArgs(bundle);
        // The presence of "op" alone decides whether a condition is restored, so a missing lhs or
        // rhs comes back as null.
        if (bundle.containsKey("op")) {
            setCondition(new Condition(bundle.getString("lhs"), bundle.getString("op"), bundle.getString("rhs")));
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", getCode());
        putArgs(bundle);
        Condition condition = getCondition();
        if (condition != null) {
            bundle.putString("lhs", condition.getLhs());
            bundle.putString("op", condition.getOp());
            bundle.putString("rhs", condition.getRhs());
        }
        return bundle;
    }

    /** The condition of the state's ConditionSet; null when it has none. */
    public Condition getCondition() {
        ConditionSet set = getConditionSet();
        return set == null || set.getConditions().isEmpty() ? null : set.getConditions().get(0);
    }

    /** The state's ConditionSet holds this condition alone. */
    public void setCondition(Condition condition) {
        // This replaces any earlier ConditionSet instead of adding to it, so extra conditions read
        // from saved data are dropped.
        ConditionSet set = new ConditionSet();
        set.getConditions().add(condition);
        setConditionSet(set);
    }
}
