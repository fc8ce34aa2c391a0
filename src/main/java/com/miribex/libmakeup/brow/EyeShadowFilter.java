/*
 * Adds a skin colour uniform on top of the shared eye makeup uniforms. onInit runs the base setup
 * first, then looks up skinColor and sends the stored value, so a colour set earlier is not lost.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libmakeup.R;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/** Eye shadow above the upper lids, shaded from the skin colour (rgb, 0..1). */
public class EyeShadowFilter extends EyeMakeupFilter {
    private int skinColorLocation;
    /**
     * Three floats, because the shader takes rgb only; it stays black until setSkinColor is
     * called.
     */
    private float[] skinColor = {0, 0, 0};

    public EyeShadowFilter(Context context) {
        super(TextResourceReader.readRawResource(context, R.raw.eyeshadow_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        skinColorLocation = GLES20.glGetUniformLocation(getProgram(), "skinColor");
        setSkinColor(skinColor);
    }

    public void setSkinColor(float[] rgb) {
        skinColor = rgb;
        setFloatVec3(skinColorLocation, rgb);
    }
}
