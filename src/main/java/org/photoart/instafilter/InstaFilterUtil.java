package org.photoart.instafilter;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.render.offscreen.BitmapRenderer;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** Filters whole bitmaps offscreen. */
public class InstaFilterUtil {

    /**
     * The bitmap drawn through the filter, as a new bitmap; the input itself when the render
     * fails. Blocks the calling thread until the offscreen render is done.
     */
    public static Bitmap filterBitmap(Bitmap bitmap, GPUImageFilter filter) {
        BitmapRenderer renderer = new BitmapRenderer(bitmap, bitmap);
        renderer.setFilter(filter);
        Bitmap result = renderer.renderAndWait();
        renderer.destroy();
        return result != null ? result : bitmap;
    }
}
