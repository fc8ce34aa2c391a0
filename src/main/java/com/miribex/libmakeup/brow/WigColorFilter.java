/*
 * Recolour shader fed an rgb colour and an intensity; both are stored before sending, so onInit
 * resends them once it has looked up their locations. The colour starts black, {0, 0, 0}.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.IntensityAdjustable;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** Recolours a wig image with the colour (argb) at the given intensity, keeping its shading. */
public class WigColorFilter extends GPUImageFilter implements IntensityAdjustable {
    private int colorLocation;
    private int intensityLocation;
    private float[] color = {0, 0, 0};
    private float intensity;

    public WigColorFilter(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "wigColor");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setFloatVec3(colorLocation, color);
        setIntensity(intensity);
    }

    public void setColor(int argb) {
        // Alpha is dropped and each channel becomes 0..1 in a new array; e.g. red 128 gives 128 /
        // 255, about 0.502.
        color = new float[]{Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f};
        setFloatVec3(colorLocation, color);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
