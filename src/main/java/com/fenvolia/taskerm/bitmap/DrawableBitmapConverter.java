/*
 * Converts any Drawable to a bitmap through a Companion with two entry points. drawableToBitmap
 * reuses a BitmapDrawable's own bitmap when no size is asked for, and otherwise draws the drawable
 * onto a new ARGB_8888 canvas. drawableToBitmap$default lets callers leave out width and height by
 * mask.
 */
package com.fenvolia.taskerm.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable into a bitmap of the given size, or of the drawable's own size when none is
 * given.
 */
public final class DrawableBitmapConverter {
   public static final Companion Companion = new Companion();

   public static final class Companion {
      private Companion() {
      }

      public final Bitmap drawableToBitmap(Drawable drawable, Integer width, Integer height) {
         // A bitmap drawable already holds the bitmap, unless another size is asked for.
         if(drawable instanceof BitmapDrawable && width == null && height == null && ((BitmapDrawable)drawable).getBitmap() != null) {
            // The returned bitmap is shared with the drawable, so changing or recycling it affects
            // the drawable as well.
            return ((BitmapDrawable)drawable).getBitmap();
         }
         // Each side falls back on its own: giving only width 48 for a 24x24 drawable gives a
         // 48x24 bitmap.
         int bitmapWidth = width != null ? width.intValue() : drawable.getIntrinsicWidth();
         int bitmapHeight = height != null ? height.intValue() : drawable.getIntrinsicHeight();
         // A drawable with no size of its own, such as a colour, gives one pixel.
         Bitmap bitmap = Bitmap.createBitmap(Math.max(bitmapWidth, 1), Math.max(bitmapHeight, 1), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         // setBounds makes the drawable fill the whole bitmap, and the drawable keeps these new
         // bounds afterwards.
         drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
         drawable.draw(canvas);
         return bitmap;
      }

      // Bits 2 and 4 leave width and height at their default, null: the drawable's own size.
      public static Bitmap drawableToBitmap$default(Companion companion, Drawable drawable, Integer width, Integer height, int mask, Object marker) {
         if((mask & 2) != 0) {
            width = null;
         }

         if((mask & 4) != 0) {
            height = null;
         }

         return companion.drawableToBitmap(drawable, width, height);
      }
   }
}
