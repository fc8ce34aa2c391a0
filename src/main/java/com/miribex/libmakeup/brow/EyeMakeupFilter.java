package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;

/**
 * Base of the eye makeup filters: hands the shader the eye reference points (uniform vec2
 * eyePoints[], in the order given) and both smoothed eye contours (leftEyeContour,
 * rightEyeContour), all as fractions of the photo; the style's mask (laid over each eye), the
 * colour (makeupColor, rgba 0..1) and the strength (0..1).
 */
public class EyeMakeupFilter extends MaskFilter implements StrengthAdjustable {
    private int eyePointsLocation;
    private int leftContourLocation;
    private int rightContourLocation;
    private float[] eyePoints;
    private float[] leftContour;
    private float[] rightContour;
    private int colorLocation;
    private int strengthLocation;
    private float[] color = {0, 0, 0, 1};
    private float strength;

    EyeMakeupFilter(String fragmentShader) {
        super(fragmentShader);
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
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "makeupColor");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setColor(color);
        setStrength(strength);
    }

    public void setColor(float[] rgba) {
        color = rgba;
        setFloatVec4(colorLocation, rgba);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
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
