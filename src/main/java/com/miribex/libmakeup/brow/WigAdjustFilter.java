/*
 * Smear shader fed a fixed-size array of face points packed as x, y pairs, a start and end point
 * and an intensity. Every setter stores its value before sending it, and onInit looks up all four
 * locations and resends the stored values, so values set before the program is built still reach
 * the shader.
 */
package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.IntensityAdjustable;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Smears a wig image: pixels round the start point are pushed towards the end point (both
 * fractions of the image), by the intensity. The face points are handed to the shader as
 * facePoints[pointCount].
 */
public class WigAdjustFilter extends GPUImageFilter implements IntensityAdjustable {
    /**
     * Flat x, y pairs: point i sits at 2i and 2i + 1, and the length pointCount * 2 is fixed at
     * construction.
     */
    private final float[] facePoints;
    private float[] startPoint = {0, 0};
    private float[] endPoint = {0, 0};
    private float intensity;
    private int facePointsLocation;
    private int startLocation;
    private int endLocation;
    private int intensityLocation;

    public WigAdjustFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        facePoints = new float[pointCount * 2];
    }

    @Override
    public void onInit() {
        super.onInit();
        facePointsLocation = GLES20.glGetUniformLocation(getProgram(), "facePoints");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "startPoint");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "endPoint");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setFloatVec2(facePointsLocation, facePoints);
        setStartPoint(startPoint);
        setEndPoint(endPoint);
        setIntensity(intensity);
    }

    /**
     * index must be below pointCount or the write throws; e.g. index 3 writes slots 6 and 7, then
     * the whole array is resent.
     */
    public void setFacePoint(int index, float[] xy) {
        facePoints[2 * index] = xy[0];
        facePoints[2 * index + 1] = xy[1];
        setFloatVec2(facePointsLocation, facePoints);
    }

    public void setStartPoint(float[] xy) {
        // Keeps the caller's array itself, so onInit resends whatever it holds then.
        startPoint = xy;
        setFloatVec2(startLocation, xy);
    }

    public void setEndPoint(float[] xy) {
        endPoint = xy;
        setFloatVec2(endLocation, xy);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
