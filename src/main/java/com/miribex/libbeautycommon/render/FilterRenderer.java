package com.miribex.libbeautycommon.render;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.render.offscreen.BitmapRenderer;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.listener.OnPostFilteredListener;

/** One offscreen pass of a bitmap through a filter, delivered on the main thread. */
public class FilterRenderer {

    public static void render(Bitmap input, GPUImageFilter filter, final OnPostFilteredListener listener) {
        final BitmapRenderer renderer = new BitmapRenderer(input, input);
        renderer.setFilter(filter);
        renderer.setOnRenderListener(new BitmapRenderer.OnRenderListener() {
            @Override
            public void onRendered(Bitmap bitmap) {
                renderer.destroy();
                listener.postFiltered(bitmap);
            }

            @Override
            public void onRenderFailed() {
                renderer.destroy();
            }
        });
        renderer.requestRender();
    }
}
