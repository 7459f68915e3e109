/*
 * Checks the bitmap helpers: rotation by a photo file's EXIF orientation, saving a scaled icon
 * that a content provider then serves back, and drawing a drawable at its intrinsic size. The
 * photo is a minimal JPEG built in memory and written to the cache directory, since rotateByExif
 * takes the orientation from a file path while the pixels come from the bitmap passed in.
 */
package com.fenvolia.taskerm.bitmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapsTest {
    /** A JPEG holding only an EXIF block whose orientation tag is the given value. */
    static byte[] jpegWithOrientation(int orientation) {
        return new byte[]{
                (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0,
                0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
    }

    @Test
    public void rotatesByExifSavesAScaledIconThatItsProviderServes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), jpegWithOrientation(6));
        // With orientation 6 the 400×300 bitmap comes back 300×400, width and height swapped by a
        // quarter turn.
        Bitmap rotated = Bitmaps.rotateByExif(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), photo.getPath());
        assertEquals(300, rotated.getWidth());
        assertEquals(400, rotated.getHeight());

        // The 30 and 40 are the icon's width and height, as the decoded bytes confirm; the
        // returned string is a content URI under the icons folder, which the content resolver
        // opens through the app's provider.
        String uri = Bitmaps.saveBitmapAsIcon(rotated, context, "icon.png", "icons", 30, 40);
        assertEquals("content://net.ixletro.android.taskerm.iconprovider/icons/icon.png", uri);
        byte[] served;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            served = in.readAllBytes();
        }
        Bitmap icon = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(30, icon.getWidth());
        assertEquals(40, icon.getHeight());

        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(5);
        drawable.setIntrinsicHeight(7);
        // The bitmap takes its size from the drawable's intrinsic width and height, 5 and 7.
        Bitmap drawn = Bitmaps.drawableToBitmap(drawable);
        assertEquals(5, drawn.getWidth());
        assertEquals(7, drawn.getHeight());
    }
}
