package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The app's texts from its string resources.
 */
public final class ResText {
    private ResText() {
    }

    /** The text of a string resource, filled in with the format arguments given, if any. */
    public static String get(Context context, int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
