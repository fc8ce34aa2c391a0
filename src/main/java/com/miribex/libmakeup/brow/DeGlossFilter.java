/*
 * Sends the skin colour and the strength to a mask filter's shader. Both setters store their
 * values, so onInit can send them again once the uniform locations are known.
 */
package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;

/** Tones shine down towards the skin colour (rgba, 0..1) inside the mask, by the strength. */
public class DeGlossFilter extends MaskFilter implements StrengthAdjustable {
    private int skinColorLocation;
    private int strengthLocation;
    /**
     * Opaque black until setSkinColor is called.
     */
    private float[] skinColor = {0, 0, 0, 1};
    private float strength;

    public DeGlossFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        // super.onInit must run first; it builds the program that getProgram returns below.
        super.onInit();
        skinColorLocation = GLES20.glGetUniformLocation(getProgram(), "skinColor");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        // Sends values stored before initialisation, which were sent with locations not yet looked
        // up.
        setSkinColor(skinColor);
        setStrength(strength);
    }

    public void setSkinColor(float[] rgba) {
        skinColor = rgba;
        setFloatVec4(skinColorLocation, rgba);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
