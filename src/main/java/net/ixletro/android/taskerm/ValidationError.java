/*
 * An immutable pair of a string resource id and its format arguments, describing one failed scene
 * check; the args array is stored as passed, without a copy.
 */
package net.ixletro.android.taskerm;

/**
 * Why a scene fails a check: a string resource and the arguments its text is formatted with.
 */
public class ValidationError {
    private final int stringId;
    private final String[] args;

    public ValidationError(int stringId, String[] args) {
        this.stringId = stringId;
        this.args = args;
    }

    public int getStringId() { return stringId; }
    public String[] getArgs() { return args; }
}
