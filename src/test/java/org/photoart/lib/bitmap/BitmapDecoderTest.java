/*
 * Checks that BitmapDecoder.decode scales an image down under a size limit and applies its EXIF
 * rotation, and that a file that does not exist gives null instead of an exception.
 */
package org.photoart.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDecoderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodeKeepsWithinTheLimitAndTurnsTheImageUpright() throws Exception {
        File photo = new File(context.getCacheDir(), "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // This writes a 400 by 200 JPEG tagged with a 90 degree rotation, so the upright image
            // is taller than it is wide.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // With a limit of 120, the result is 50 by 100. The 400 by 200 source shrinks by 4 to 100
        // by 50, then turns upright to 50 by 100, so the long side ends below the limit rather
        // than exactly at it.
        Bitmap bitmap = BitmapDecoder.decode(context, Uri.fromFile(photo), 120);

        assertEquals(50, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertNull(BitmapDecoder.decode(context, Uri.fromFile(new File(context.getCacheDir(), "absent.jpg")), 120));
    }
}
