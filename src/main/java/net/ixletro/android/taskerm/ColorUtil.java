package net.ixletro.android.taskerm;

/**
 * Colour helpers.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** A colour as the #AARRGGBB string scenes store. */
    public static String toHexString(int color) {
        return String.format("#%08X", color);
    }

    public static int getIconColor(android.content.Context context) {
        int attr = ThemeUtil.resolveResourceId(context, android.R.attr.colorControlNormal);
        return attr != 0 ? context.getColor(attr) : android.graphics.Color.GRAY;
    }
}
