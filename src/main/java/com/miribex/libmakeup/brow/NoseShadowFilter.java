/*
 * Passes one strength value to the masked shader's "strength" uniform and keeps it in a field, so
 * onInit, once it has looked up the uniform's location in the built program, sends the stored
 * value again.
 */
package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;

/** Shades the sides of the nose inside the nose mask, by the strength (0..1). */
public class NoseShadowFilter extends MaskFilter implements StrengthAdjustable {
    private int strengthLocation;
    private float strength;

    public NoseShadowFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setStrength(strength);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
