/*
 * Models one action as its code plus the args that ArgList holds. The args are laid out from the
 * ActionSpec that ActionRegistry gives for that code, and the action converts to and from a
 * Bundle.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;

/**
 * One step of a task: the action's code and its args.
 */
public class Action extends ArgList {
    private final int code;
    private TaskEntry task;

    /** Lays the args out as the action's definition (ActionSpec) declares them. */
    public Action(int code) {
        this.code = code;
        ActionSpec spec = getSpec();
        // A code with no spec gets no args at all.
        for (int i = 0; spec != null && i < spec.getArgCount(); i++) {
            newArg(i, spec.getArgType(i));
        }
    }

    /** From the Bundle that toBundle gave. */
    public Action(Bundle bundle) {
        // this(code) lays out the default args first, and readArgs then overwrites them from the
        // bundle.
        this(bundle.getInt("code"));
        readArgs(bundle);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        // Only the code and the args go into the bundle, so an action rebuilt from it has no task
        // until setTask is called.
        putArgs(bundle);
        return bundle;
    }

    /** The definition of this action's code; null for a code no action has. */
    public ActionSpec getSpec() {
        // The spec is looked up again on every call rather than kept.
        ActionBase<?, ?, ?> action = ActionRegistry.getAction(code);
        return action != null ? action.getSpec() : null;
    }

    /** The lowest Android API level the action runs on. */
    public int getMinApiLevel() {
        ActionSpec spec = getSpec();
        // A code with no spec gives 1, the lowest level.
        return spec != null ? spec.getMinApi() : 1;
    }

    /** The task the action runs in; null when it runs on its own. */
    public TaskEntry getTask() {
        return task;
    }

    public void setTask(TaskEntry task) {
        this.task = task;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getName(Context context) {
        // The name is just the code in decimal, so 123 gives "123".
        return String.valueOf(code);
    }
}
