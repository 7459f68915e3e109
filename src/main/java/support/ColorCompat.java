/*
 * Reads a colour resource through the theme-aware call on Android 6 and later and through the
 * older call before that.
 */
package support;

import android.content.res.Resources;
import android.os.Build;

/**
 * Reads a colour resource on every Android version: with the theme where the platform takes one
 * (Android 6 and later), without it before.
 */
public final class ColorCompat {
    private ColorCompat() {
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Resources res, int id, Resources.Theme theme) {
        // The overload that takes a theme exists from API 23, so earlier devices resolve the
        // colour without the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return res.getColor(id, theme);
        return res.getColor(id);
    }
}
