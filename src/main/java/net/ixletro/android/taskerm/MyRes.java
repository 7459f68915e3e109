package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The app's texts from its resources.
 */
public final class MyRes {
    private MyRes() {
    }

    /**
     * The string resource id, formatted with args when there are any (so a text with a bare "%"
     * reads as written when there are none).
     */
    public static String getString(Context context, int id, Object... args) {
        return args.length == 0 ? context.getString(id) : context.getString(id, args);
    }
}
