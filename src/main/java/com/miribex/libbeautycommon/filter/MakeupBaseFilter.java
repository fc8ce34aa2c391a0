package com.miribex.libbeautycommon.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.mask.MaskProvider;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the makeup filters. Besides the photo, a subclass may sample extra input textures
 * (masks, templates): each added with addInput is bound to the next texture unit from 3 on, under
 * its sampler name, and filled by queueing a TextureLoadTask.
 */
public class MakeupBaseFilter extends GPUImageFilter {
    private final List<String> inputNames = new ArrayList<>();
    private final List<AtomicInteger> inputs = new ArrayList<>();
    private int[] inputLocations = new int[0];

    public MakeupBaseFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** Adds an input texture sampled as samplerName; the holder keeps its id, -1 while empty. */
    protected AtomicInteger addInput(String samplerName) {
        AtomicInteger texture = new AtomicInteger(NO_TEXTURE);
        inputNames.add(samplerName);
        inputs.add(texture);
        return texture;
    }

    @Override
    public void onInit() {
        super.onInit();
        inputLocations = new int[inputNames.size()];
        for (int i = 0; i < inputLocations.length; i++) {
            inputLocations[i] = GLES20.glGetUniformLocation(getProgram(), inputNames.get(i));
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < inputLocations.length; i++) {
            bindTexture(3 + i, inputs.get(i).get(), inputLocations[i]);
        }
    }

    @Override
    public void onDestroy() {
        for (AtomicInteger texture : inputs) {
            texture.set(loadTexture(null, texture.get()));
        }
    }

    /**
     * Uploads a bitmap into the texture whose id the holder keeps, replacing the texture held
     * before; run it on the GL thread through runOnDraw. A provider is asked for its bitmap only
     * then. A null or recycled bitmap leaves the holder at -1. With recycle set, the bitmap is
     * recycled once uploaded.
     */
    public static class TextureLoadTask implements Runnable {
        private final AtomicInteger texture;
        private final MaskProvider provider;
        private final Bitmap bitmap;
        private final boolean recycle;

        public TextureLoadTask(AtomicInteger texture, MaskProvider provider, boolean recycle) {
            this.texture = texture;
            this.provider = provider;
            this.bitmap = null;
            this.recycle = recycle;
        }

        public TextureLoadTask(AtomicInteger texture, Bitmap bitmap, boolean recycle) {
            this.texture = texture;
            this.provider = null;
            this.bitmap = bitmap;
            this.recycle = recycle;
        }

        @Override
        public void run() {
            Bitmap image = provider != null ? provider.getMask() : bitmap;
            texture.set(loadTexture(image, texture.get()));
            if (recycle && image != null) {
                image.recycle();
            }
        }
    }
}
