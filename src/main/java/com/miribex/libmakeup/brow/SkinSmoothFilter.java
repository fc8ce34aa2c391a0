/*
 * Smoothing shader over a mask, fed a strength and the size of one output pixel in texture
 * coordinates. The strength is stored and resent in onInit, while texelSize is sent only when the
 * output size changes.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libmakeup.R;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/** Smooths and whitens the skin inside the skin mask, by the strength (0..1). */
public class SkinSmoothFilter extends MaskFilter implements StrengthAdjustable {
    private int texelSizeLocation;
    private int strengthLocation;
    private float strength;

    public SkinSmoothFilter(Context context) {
        super(TextResourceReader.readRawResource(context, R.raw.skinsmooth_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setStrength(strength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel as a fraction of the output, e.g. 720 x 1280 gives {1/720, 1/1280}, about
        // {0.00139, 0.00078}; a zero width or height gives infinity.
        setFloatVec2(texelSizeLocation, new float[]{1f / width, 1f / height});
    }

    public void setSkinMask(MaskProvider mask) {
        setMask(mask, true);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
