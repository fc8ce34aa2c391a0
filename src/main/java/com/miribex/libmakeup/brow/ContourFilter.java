package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.filter.MakeupBaseFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;
import com.miribex.libmakeup.R;

import java.util.concurrent.atomic.AtomicInteger;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/**
 * Face contouring: a pattern's contour and highlight layers blended over the face, by the strength
 * (0..1). The layers cover the face from the outline's sides (0, 32) and from a third of the
 * brow-to-chin height above the brows down to the chin (16).
 */
public class ContourFilter extends MakeupBaseFilter implements StrengthAdjustable {
    private final AtomicInteger contour = addInput("inputImageTexture2");
    private final AtomicInteger highlight = addInput("inputImageTexture3");
    private final float[] face;
    private int faceLocation;
    private int strengthLocation;
    private float strength;

    public ContourFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, TextResourceReader.readRawResource(context, R.raw.contour_fragment_shader));
        FacePoints points = FacePoints.getSingletonInstance();
        float brows = Math.min(points.getPoint(33)[1], points.getPoint(42)[1]);
        float chin = points.getPoint(16)[1];
        face = new float[]{points.getPoint(0)[0], brows - (chin - brows) / 3, points.getPoint(32)[0], chin};
    }

    @Override
    public void onInit() {
        super.onInit();
        faceLocation = GLES20.glGetUniformLocation(getProgram(), "faceRect");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setFloatVec4(faceLocation, face);
        setStrength(strength);
    }

    /** The pattern's layers, uploaded at the next draw and then recycled. */
    public void setLayers(Bitmap contourLayer, Bitmap highlightLayer) {
        runOnDraw(new TextureLoadTask(contour, contourLayer, true));
        runOnDraw(new TextureLoadTask(highlight, highlightLayer, true));
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
