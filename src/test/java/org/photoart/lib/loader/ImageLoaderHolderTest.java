/*
 * Checks the image loader's pause, resume and release against a real PNG. A 200 x 100 picture is
 * written and scanned into a media item. A load while paused returns null and delivers nothing.
 * After resume, the decode arrives through the callback, and a repeat load returns that same
 * bitmap. After release, a load returns null.
 */
package org.photoart.lib.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.service.MediaScanner;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderHolderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls every 10 ms for at most millis / 10 rounds (300 gives 30), stopping once the list has
     * an element; idling the main looper each round runs any work queued there, such as a callback
     * delivered on it.
     */
    private static void waitFor(List<?> list, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10 && list.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pausedDecodesWaitForResumeThenTheThumbnailIsCached() throws Exception {
        File dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The folder holds one image, so the scan gives one group with one item.
        BMImageMediaItem item = new MediaScanner().scanDirectory(context, dir.getPath()).getItemLists().get(0).get(0);
        final List<Bitmap> loaded = new ArrayList<>();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imagePath) {
                loaded.add(bitmap);
            }
        };
        ImageLoaderHolder loader = ImageLoaderHolder.getInstance();

        loader.pause();
        // Nothing is cached yet and decoding is paused, so there is no bitmap to return.
        assertNull(loader.loadImage(context, item, 50, 30, callback));
        waitFor(loaded, 300);
        assertTrue(loaded.isEmpty());

        loader.resume();
        // Up to 30 seconds, but it returns as soon as the callback has added the bitmap.
        waitFor(loaded, 30000);
        assertEquals(1, loaded.size());
        // The 200-pixel-wide source comes back at the requested width of 50.
        assertEquals(50, loaded.get(0).getWidth());
        // Once decoded, the thumbnail is returned straight from the call, as the very object the
        // callback got.
        assertSame(loaded.get(0), loader.loadImage(context, item, 50, 30, callback));

        loader.release();
        // After release the cached thumbnail is not returned.
        assertNull(loader.loadImage(context, item, 50, 30, null));
    }
}
