/*
 * Base for type definitions: it holds an immutable code and a string resource id for the display
 * name. Both getters are final, so subclasses cannot change how either is read.
 */
package net.ixletro.android.taskerm;

/**
 * What one kind of event, state or action is. Its code is the key the registries find it by.
 */
public abstract class Spec {
    private final int code;
    private final int nameResId;

    protected Spec(int code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }

    public final int getCode() {
        return code;
    }

    public final int getNameResId() {
        return nameResId;
    }
}
