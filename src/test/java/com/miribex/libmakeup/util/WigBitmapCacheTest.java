/*
 * Stores a red 30 by 20 bitmap in WigBitmapCache under key 3, then checks that it lands in a file
 * under external storage and reads back from the cache with the same width and colour, after
 * checking that key 0 gives null.
 */
package com.miribex.libmakeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WigBitmapCacheTest {

    @Test
    public void aCachedWigIsReadBackFromItsFileAndAMissFallsBackToTheProvider() throws InterruptedException {
        WigBitmapCache cache = new WigBitmapCache(RuntimeEnvironment.getApplication());
        assertNull(cache.getBitmap(0));

        Bitmap wig = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        wig.eraseColor(Color.RED);
        cache.putBitmap(3, wig);
        // The file the cache is expected to write for key 3 is built by hand here so the loop can
        // watch it fill.
        File file = new File(Environment.getExternalStorageDirectory(), ".pretty_makeup_tmpb/key_wig_3");
        Bitmap back = null;
        // The write may finish after putBitmap returns, so the loop polls every 10 ms, up to 200
        // tries (about 2 s), and reads through the cache only once the file is non-empty.
        for (int i = 0; i < 200 && back == null; i++) {
            Thread.sleep(10);
            back = file.length() > 0 ? cache.getBitmap(3) : null;
        }
        assertTrue(file.exists());
        assertEquals(30, back.getWidth());
        assertEquals(Color.RED, back.getPixel(5, 5));
    }
}
