package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MakeupBaseFilter;

/**
 * Base of the eye makeup filters: hands the shader the eye reference points (uniform vec2
 * eyePoints[], in the order given) and both smoothed eye contours (leftEyeContour,
 * rightEyeContour), all as fractions of the photo.
 */
public class EyeMakeupFilter extends MakeupBaseFilter {
    private int eyePointsLocation;
    private int leftContourLocation;
    private int rightContourLocation;
    private float[] eyePoints;
    private float[] leftContour;
    private float[] rightContour;

    EyeMakeupFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        eyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "eyePoints");
        leftContourLocation = GLES20.glGetUniformLocation(getProgram(), "leftEyeContour");
        rightContourLocation = GLES20.glGetUniformLocation(getProgram(), "rightEyeContour");
        if (eyePoints != null) {
            setFloatVec2(eyePointsLocation, eyePoints);
            setEyeContours(leftContour, rightContour);
        }
    }

    /** Each point is {x, y}. */
    public void setEyePoints(float[]... points) {
        eyePoints = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            eyePoints[2 * i] = points[i][0];
            eyePoints[2 * i + 1] = points[i][1];
        }
        setFloatVec2(eyePointsLocation, eyePoints);
    }

    public void setEyeContours(float[] left, float[] right) {
        leftContour = left;
        rightContour = right;
        setFloatVec2(leftContourLocation, left);
        setFloatVec2(rightContourLocation, right);
    }
}
