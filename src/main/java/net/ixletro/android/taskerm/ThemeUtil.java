/*
 * Static helpers that pick a theme family by API level, resolve theme attributes and convert dp to
 * pixels.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

/**
 * Theme helpers.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    /** Material themes are there from Android 5; older devices use the Holo ones. */
    public static boolean isMaterial() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The resource a theme attribute of the context's theme points at, or 0 if the theme has none. */
    public static int resolveResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The true flag follows references to the final resource; an attribute that resolves to a
        // literal value has no resource, so it also gives 0.
        if (context.getTheme().resolveAttribute(attr, value, true))
            return value.resourceId;
        return 0;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's; e.g. 8 dp at density 2.625 gives
        // round(21.0) = 21 px.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }
}
