/*
 * Sends the cheek quads, the blush colour and the intensity to the shader, and loads the blush
 * shape as the second texture. Each setter stores its value and sends it, and onInit sends every
 * stored value once the uniform locations exist. This means values set before the program is built
 * are not lost.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.IntensityAdjustable;
import com.miribex.libbeautycommon.filter.MakeupBaseFilter;
import com.miribex.libbeautycommon.mask.MaskProvider;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Blush: the blush shape image laid into each cheek quad (four {x, y} corners, the second the
 * corner at the eye) and tinted with the colour, at the given intensity.
 */
public class BlushFilter extends MakeupBaseFilter implements IntensityAdjustable {
    /**
     * Registers the inputImageTexture2 sampler; the holder keeps the shape texture's name for
     * drawing.
     */
    private final AtomicInteger shape = addInput("inputImageTexture2");
    private int leftCheekLocation;
    private int rightCheekLocation;
    private int colorLocation;
    private int intensityLocation;
    /**
     * Eight floats are four {x, y} corners; until setCheekQuads is called, all of them are zero.
     */
    private float[] leftCheek = new float[8];
    private float[] rightCheek = new float[8];
    /**
     * Stays fully transparent black, alpha 0, until setColor is called.
     */
    private float[] color = {0, 0, 0, 0};
    private float intensity;

    public BlushFilter(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        leftCheekLocation = GLES20.glGetUniformLocation(getProgram(), "leftCheek");
        rightCheekLocation = GLES20.glGetUniformLocation(getProgram(), "rightCheek");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "blushColor");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // Order matters: the setters send to the locations read just above, so they must run after
        // those reads.
        setCheekQuads(leftCheek, rightCheek);
        setColor(color);
        setIntensity(intensity);
    }

    public void setCheekQuads(float[] left, float[] right) {
        leftCheek = left;
        rightCheek = right;
        setFloatVec2(leftCheekLocation, left);
        setFloatVec2(rightCheekLocation, right);
    }

    /** rgba, 0..1. */
    public void setColor(float[] rgba) {
        color = rgba;
        setFloatVec4(colorLocation, rgba);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setMaskProvider(MaskProvider blushShape) {
        // Deferred with runOnDraw so the bitmap is uploaded on the GL thread at the next draw, not
        // on the caller's thread.
        runOnDraw(new TextureLoadTask(shape, blushShape, true));
    }
}
