package net.ixletro.android.taskerm;

/**
 * A checkbox arg. Unset reads as false.
 */
public final class BoolArg {
    private boolean value;
    private boolean set;

    public boolean getValue() {
        return value;
    }

    /** 1 for true, 0 for false. */
    public int getIntValue() {
        return value ? 1 : 0;
    }

    public boolean isSet() {
        return set;
    }

    public void setValue(boolean value) {
        this.value = value;
        this.set = true;
    }
}
