/*
 * Sends the two eye regions and the two eye centres to the shader as vec2 uniforms. The names,
 * values and locations arrays share one index, so set(i) pairs the value with the uniform name at
 * i. Values given before onInit are kept and sent again there, once the real locations exist.
 */
package com.miribex.libfair.filter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** Lightens the dark under-eye areas: the two five-cornered regions ({x, y} each) round the centres. */
public class WipeBlackFilter extends GPUImageFilter {
    private final String[] names = {"leftEyeRegion", "rightEyeRegion", "leftEyeCenter", "rightEyeCenter"};
    private final float[][] values = new float[names.length][];
    private final int[] locations = new int[names.length];

    public WipeBlackFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < names.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(), names[i]);
            set(i, values[i]);
        }
    }

    private void set(int i, float[] value) {
        values[i] = value;
        if (value != null) {
            setFloatVec2(locations[i], value);
        }
    }

    public void setEyeRegions(float[] left, float[] right) {
        set(0, left);
        set(1, right);
    }

    public void setEyeCenters(float[] left, float[] right) {
        set(2, left);
        set(3, right);
    }
}
