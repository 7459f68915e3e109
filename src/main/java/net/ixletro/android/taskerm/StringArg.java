/*
 * Holds one mutable string. It starts as an empty string and becomes null only if setValue is
 * given null.
 */
package net.ixletro.android.taskerm;

/**
 * A text arg. It may hold variable references, which are replaced when it is read for use.
 */
public final class StringArg {
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
