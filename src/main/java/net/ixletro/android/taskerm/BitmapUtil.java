package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from the theme's drawables.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * The drawable the theme attribute points at, drawn in the colour at that size; null when the
     * theme has none.
     */
    public static Bitmap getAttrBitmap(Context context, int attr, int width, int height, int color, String tag) {
        int id = ThemeUtil.resolveResourceId(context, attr);
        if (id == 0) {
            Log2.debug(tag, "no drawable for attr " + attr);
            return null;
        }
        Drawable drawable = context.getDrawable(id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
