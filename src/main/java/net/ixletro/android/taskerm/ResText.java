/*
 * Static helpers that read string resources through Context.getString; the class is never
 * instantiated.
 */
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
        // The formatting overload is always used, even when formatArgs is empty.
        return context.getString(id, formatArgs);
    }

    /**
     * The string resource id, formatted with args when there are any (so a text with a bare "%"
     * reads as written when there are none).
     */
    public static String getString(Context context, int id, Object... args) {
        // With no args the raw text comes back without formatting, whereas get would format it
        // anyway.
        return args.length == 0 ? context.getString(id) : context.getString(id, args);
    }
}
