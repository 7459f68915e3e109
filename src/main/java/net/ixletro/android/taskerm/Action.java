package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * One step of a task: the action's code and its args.
 */
public class Action extends ArgList {
    private final int code;

    public Action(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getName(Context context) {
        return String.valueOf(code);
    }
}
