package net.ixletro.android.taskerm;

/**
 * One comparison of a ConditionSet: lhs op rhs, where op is "=", "!=", "<" or ">". Both sides may
 * hold variables.
 */
public final class Condition {
    private final String lhs;
    private final String op;
    private final String rhs;

    public Condition(String lhs, String op, String rhs) {
        this.lhs = lhs;
        this.op = op;
        this.rhs = rhs;
    }

    /** A new, empty condition with the operator ops has chosen. */
    public Condition(ConditionOps ops) {
        this("", ops.getOp(), "");
    }

    public String getLhs() {
        return lhs;
    }

    public String getOp() {
        return op;
    }

    public String getRhs() {
        return rhs;
    }

    /**
     * With both sides numbers they compare as numbers, otherwise as text; "<" and ">" need
     * numbers.
     */
    public boolean matches(String left, String right) {
        Double l = toNumber(left);
        Double r = toNumber(right);
        boolean numbers = l != null && r != null;
        switch (op) {
            case "=": return numbers ? l.doubleValue() == r.doubleValue() : left.equals(right);
            case "!=": return numbers ? l.doubleValue() != r.doubleValue() : !left.equals(right);
            case "<": return numbers && l < r;
            case ">": return numbers && l > r;
            default: throw new IllegalArgumentException("condition op " + op);
        }
    }

    private static Double toNumber(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
