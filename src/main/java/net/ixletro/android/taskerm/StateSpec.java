/*
 * Adds nothing to Spec; it only passes the code and name resource through.
 */
package net.ixletro.android.taskerm;

/**
 * The definition of a state type.
 */
public class StateSpec extends Spec {
    public StateSpec(int code, int nameResId) {
        super(code, nameResId);
    }
}
