package net.ixletro.android.taskerm;

/**
 * The operators a Condition compares with ("=", "!=", "<", ">"; see Condition.matches) and the one
 * chosen, the first ("=") in a new one.
 */
public final class ConditionOps {
    public static final String[] OPS = {"=", "!=", "<", ">"};

    private final String op;

    public ConditionOps() {
        this.op = OPS[0];
    }

    public String getOp() {
        return op;
    }
}
