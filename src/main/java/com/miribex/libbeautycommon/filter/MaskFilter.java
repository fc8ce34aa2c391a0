package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.mask.MaskProvider;

import java.util.concurrent.atomic.AtomicInteger;

/** A filter with one mask, sampled as inputImageTexture2 at the photo's texture coordinate. */
public class MaskFilter extends MakeupBaseFilter {
    private final AtomicInteger mask = addInput("inputImageTexture2");

    public MaskFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    /** The mask is built on the GL thread at the next draw; recycle frees it once uploaded. */
    public void setMask(MaskProvider provider, boolean recycle) {
        runOnDraw(new TextureLoadTask(mask, provider, recycle));
    }
}
