package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.TwoMaskFilter;
import com.miribex.libbeautycommon.mask.MaskProvider;

/**
 * Blends the blurred, brow-free photo (the input) into the sharp photo (the third input) under
 * the soft brow mask (the second input), so only the former brows are smoothed.
 */
public class BrowBlurFilter extends TwoMaskFilter {
    private int noseTopLocation;
    private int noseBottomLocation;
    private float[] noseTop = {0, 0};
    private float[] noseBottom = {0, 0};

    public BrowBlurFilter(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        noseTopLocation = GLES20.glGetUniformLocation(getProgram(), "noseTop");
        noseBottomLocation = GLES20.glGetUniformLocation(getProgram(), "noseBottom");
        setReferencePoints(noseTop, noseBottom);
    }

    public void setReferencePoints(float[] noseTop, float[] noseBottom) {
        this.noseTop = noseTop;
        this.noseBottom = noseBottom;
        setFloatVec2(noseTopLocation, noseTop);
        setFloatVec2(noseBottomLocation, noseBottom);
    }

    /** The soft brow mask, recycled once uploaded. */
    public void setBitmap2(final Bitmap softMask) {
        setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return softMask;
            }
        }, true);
    }

    /** The sharp photo; it stays the caller's. */
    public void setBitmap3(final Bitmap photo) {
        setSecondMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return photo;
            }
        }, false);
    }
}
