package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.mask.MaskProvider;

import java.util.concurrent.atomic.AtomicInteger;

/** A filter with two masks, sampled as inputImageTexture2 and inputImageTexture3. */
public class TwoMaskFilter extends MakeupBaseFilter {
    private final AtomicInteger firstMask = addInput("inputImageTexture2");
    private final AtomicInteger secondMask = addInput("inputImageTexture3");

    public TwoMaskFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** The masks are built on the GL thread at the next draw; recycle frees them once uploaded. */
    public void setMask(MaskProvider provider, boolean recycle) {
        runOnDraw(new TextureLoadTask(firstMask, provider, recycle));
    }

    public void setSecondMask(MaskProvider provider, boolean recycle) {
        runOnDraw(new TextureLoadTask(secondMask, provider, recycle));
    }
}
