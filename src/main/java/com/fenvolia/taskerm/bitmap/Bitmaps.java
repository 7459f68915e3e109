/*
 * Bitmap helpers that work together to turn images into saved icons. rotateByExif straightens a
 * bitmap using its file's EXIF orientation, and scaleBitmap resizes while keeping the aspect
 * ratio. saveBitmapAsIcon scales, encodes the result as PNG through toPngBytes, writes the bytes
 * with CommonUtils and returns the icon URI from IconProvider. The $default methods fill in
 * arguments a caller leaves out, one mask bit per argument, so callers pass placeholders for those
 * arguments. Every public method checks its non-null parameters first and throws on null.
 */
package com.fenvolia.taskerm.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.navigationbar.IconProvider;
import com.fenvolia.taskerm.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public final class Bitmaps {
   /**
    * Maps the EXIF orientation tag to clockwise degrees. A missing tag reads as 1 and gives 0, and
    * the mirrored values (2, 4, 5, 7) also give 0, so they are not corrected.
    */
   public static final float getExifRotation(ExifInterface exif) {
      Intrinsics.checkParameterIsNotNull(exif, "receiver$0");
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      float rotation;
      switch(orientation) {
      case ExifInterface.ORIENTATION_ROTATE_180:
         rotation = 180.0F;
         break;
      // The tag value ROTATE_90 gives 90 degrees, which Matrix.setRotate in rotateByExif applies
      // clockwise.
      case ExifInterface.ORIENTATION_ROTATE_90:
         rotation = 90.0F;
         break;
      case ExifInterface.ORIENTATION_ROTATE_270:
         rotation = 270.0F;
         break;
      default:
         rotation = 0.0F;
      }

      return rotation;
   }

   /**
    * Constructing ExifInterface reads the file at path and throws IOException if it can't. The
    * bitmap's pixels are not read from that file.
    */
   public static final Bitmap rotateByExif(Bitmap bitmap, String path) throws IOException {
      Intrinsics.checkParameterIsNotNull(bitmap, "receiver$0");
      Intrinsics.checkParameterIsNotNull(path, "path");
      // The ExifInterface is created only to read the orientation and is not kept.
      float rotation = getExifRotation(new ExifInterface(path));
      // Returns the same instance when no rotation applies, so callers can't count on getting a
      // new bitmap.
      if(rotation == 0.0F) {
         return bitmap;
      } else {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         Matrix matrix = new Matrix();
         // setRotate turns about the origin, and createBitmap then moves the transformed bounds so
         // the result starts at 0,0, so no translate step is needed.
         matrix.setRotate(rotation);
         // A 90 or 270 degree matrix swaps the output size, e.g. 400x300 comes out 300x400.
         // Filtering is off, which loses nothing at right angles.
         Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
         Intrinsics.checkExpressionValueIsNotNull(rotated, "Bitmap.createBitmap(this\u2026otate(rotation) }, false)");
         return rotated;
      }
   }

   /**
    * Returns the input unchanged when the size already matches or when either requested side is
    * zero or negative.
    */
   public static final Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
      Intrinsics.checkParameterIsNotNull(bitmap, "receiver$0");
      Bitmap result;
      // When both sides already match, the input instance itself comes back, so a caller must not
      // recycle the input when it may be the result.
      if(width == bitmap.getWidth() && height == bitmap.getHeight()) {
         result = bitmap;
      } else if(height > 0 && width > 0) {
         // Both ratios are width over height. For a 400x300 bitmap (ratio 1.33), a request of
         // 200x100 (target 2.0) keeps height 100 and sets width to (int)133.3 = 133. A request of
         // 100x200 (target 0.5) keeps width 100 and sets height to (int)75.0 = 75.
         float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
         float targetRatio = (float)width / (float)height;
         // finalHeight changes only in the else branch, and width is reused to hold the result's
         // width.
         int finalHeight = height;
         // Keeps the bitmap's aspect ratio, fixing the shorter requested side.
         if(targetRatio > 1.0F) {
            width = (int)((float)height * aspectRatio);
         } else {
            finalHeight = (int)((float)width / aspectRatio);
         }

         // The true flag turns on bilinear filtering, which smooths the resampled pixels.
         result = Bitmap.createScaledBitmap(bitmap, width, finalHeight, true);
         Intrinsics.checkExpressionValueIsNotNull(result, "Bitmap.createScaledBitma…Width, finalHeight, true)");
      } else {
         result = bitmap;
      }

      return result;
   }

   /**
    * Mask 3 selects both defaults, which are PNG at quality 100. Android ignores quality for
    * lossless PNG.
    */
   public static final byte[] toPngBytes(Bitmap bitmap) {
      Intrinsics.checkParameterIsNotNull(bitmap, "receiver$0");
      return compressToBytesDefaults$default(bitmap, null, 0, 3, null);
   }

   /**
    * quality goes straight to Bitmap.compress, which reads it as 0 to 100.
    */
   public static final byte[] compressToBytes(Bitmap bitmap, CompressFormat compressFormat, int quality) {
      Intrinsics.checkParameterIsNotNull(bitmap, "receiver$0");
      Intrinsics.checkParameterIsNotNull(compressFormat, "compressFormat");
      // The whole encoded image is held in memory until toByteArray copies it out.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(compressFormat, quality, stream);
      return stream.toByteArray();
   }

   // Defaults to PNG at full quality for the arguments selected by the mask.
   public static byte[] compressToBytesDefaults$default(Bitmap bitmap, CompressFormat compressFormat, int quality, int mask, Object marker) {
      // Bit 1 selects the format and bit 2 selects the quality. The passed null and 0 are
      // placeholders.
      if((mask & 1) != 0) {
         compressFormat = CompressFormat.PNG;
      }

      if((mask & 2) != 0) {
         quality = 100;
      }

      // Arguments whose bit is clear pass through unchanged. For example, mask 1 with quality 80
      // gives PNG at 80, and mask 2 with JPEG gives JPEG at 100.
      return compressToBytes(bitmap, compressFormat, quality);
   }

   // Replaces the arguments selected by the mask with null.
   public static String saveBitmapAsIconDefaults$default(Bitmap bitmap, Context context, String fileName, String directory, Integer width, Integer height, int mask, Object marker) {
      // Bit 2 is fileName, 4 is directory, 8 is width and 16 is height. For example, mask 24 nulls
      // both sizes, so no scaling happens.
      if((mask & 2) != 0) {
         fileName = null;
      }

      if((mask & 4) != 0) {
         directory = null;
      }

      if((mask & 8) != 0) {
         width = null;
      }

      if((mask & 16) != 0) {
         height = null;
      }

      return saveBitmapAsIcon(bitmap, context, fileName, directory, width, height);
   }

   public static final String saveBitmapAsIcon(Bitmap bitmap, Context context, String fileName, String directory, Integer width, Integer height) {
      Intrinsics.checkParameterIsNotNull(bitmap, "receiver$0");
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Scales only when both sizes are given. A single null keeps the original size.
      Bitmap source = width != null && height != null?scaleBitmap(bitmap, width.intValue(), height.intValue()):bitmap;
      // The icon is always encoded as PNG at full quality, whatever format the source came from.
      byte[] bytes = toPngBytes(source);
      Intrinsics.checkExpressionValueIsNotNull(bytes, "bitmap.byteArray");
      // writeToFile gets fileName and directory exactly as passed, null included, and returns the
      // File it wrote.
      File bitmapFile = CommonUtils.writeToFile(bytes, context, fileName, directory);
      // The URI is built from the name of the file actually written, not from fileName, which may
      // be null.
      String name = bitmapFile.getName();
      Intrinsics.checkExpressionValueIsNotNull(name, "bitmapFile.name");
      // The same directory goes to both the write and the URI, so the two must agree on it.
      return IconProvider.Companion.getIconUri(name, directory);
   }

   /**
    * A BitmapDrawable that holds a bitmap comes back as that same bitmap, not a copy; any other
    * drawable is drawn at its own size.
    */
   public static final Bitmap drawableToBitmap(Drawable drawable) {
      Intrinsics.checkParameterIsNotNull(drawable, "receiver$0");
      // Mask 6 leaves the last two arguments at their defaults.
      return DrawableBitmapConverter.Companion.drawableToBitmap$default(DrawableBitmapConverter.Companion, drawable, null, null, 6, null);
   }
}
