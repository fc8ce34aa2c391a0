package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libmakeup.R;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/** Smooths the skin inside the skin mask. */
public class SkinSmoothFilter extends MaskFilter {
    private int texelSizeLocation;

    public SkinSmoothFilter(Context context) {
        super(TextResourceReader.readRawResource(context, R.raw.skinsmooth_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelSizeLocation, new float[]{1f / width, 1f / height});
    }

    public void setSkinMask(MaskProvider mask) {
        setMask(mask, true);
    }
}
