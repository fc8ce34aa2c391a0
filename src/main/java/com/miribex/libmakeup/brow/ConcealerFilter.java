package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.IntensityAdjustable;
import com.miribex.libbeautycommon.filter.MakeupBaseFilter;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libmakeup.R;

import java.util.concurrent.atomic.AtomicInteger;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/**
 * Colours the irises: a lens image laid over a circle round each pupil, shown only inside the eye
 * openings (the region mask), at the given intensity and edge blur.
 */
public class ConcealerFilter extends MakeupBaseFilter implements IntensityAdjustable {
    private final AtomicInteger regionMask = addInput("inputImageTexture2");
    private final AtomicInteger lensImage = addInput("inputImageTexture3");
    private int facePointsLocation;
    private int irisRatioLocation;
    private int skinColorLocation;
    private int intensityLocation;
    private int blurLocation;
    private float[] facePoints = new float[20];
    private float irisRatio;
    private float[] skinColor = {0, 0, 0};
    private float intensity;
    private float blur;

    public ConcealerFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, TextResourceReader.readRawResource(context, R.raw.concealer_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        facePointsLocation = GLES20.glGetUniformLocation(getProgram(), "facePoints");
        irisRatioLocation = GLES20.glGetUniformLocation(getProgram(), "irisRatio");
        skinColorLocation = GLES20.glGetUniformLocation(getProgram(), "skinColor");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        blurLocation = GLES20.glGetUniformLocation(getProgram(), "blur");
        setFloatVec2(facePointsLocation, facePoints);
        setFloat(irisRatioLocation, irisRatio);
        setSkinColor(skinColor);
        setIntensity(intensity);
        setBlur(blur);
    }

    /**
     * The pupils, the left and right eye corners, the nose top and bottom, the nose sides (each
     * {x, y}), and the iris radius as a fraction of the eye width.
     */
    public void setFacePoints(float[] leftPupil, float[] rightPupil, float[] leftOuter, float[] leftInner,
                              float[] rightInner, float[] rightOuter, float[] noseTop, float[] noseBottom,
                              float[] noseLeft, float[] noseRight, float irisRatio) {
        float[][] points = {leftPupil, rightPupil, leftOuter, leftInner, rightInner, rightOuter,
                noseTop, noseBottom, noseLeft, noseRight};
        for (int i = 0; i < points.length; i++) {
            facePoints[2 * i] = points[i][0];
            facePoints[2 * i + 1] = points[i][1];
        }
        this.irisRatio = irisRatio;
        setFloatVec2(facePointsLocation, facePoints);
        setFloat(irisRatioLocation, irisRatio);
    }

    public void setSkinColor(float[] rgb) {
        skinColor = rgb;
        setFloatVec3(skinColorLocation, rgb);
    }

    public void setRegionMask(MaskProvider mask) {
        runOnDraw(new TextureLoadTask(regionMask, mask, true));
    }

    /** The lens image, square, its centre on the pupil. */
    public void setMaskProvider(MaskProvider lens) {
        runOnDraw(new TextureLoadTask(lensImage, lens, true));
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setBlur(float blur) {
        this.blur = blur;
        setFloat(blurLocation, blur);
    }
}
