/*
 * Runs a two-mask GPU pass in which a fragment shader supplied by the caller gets a lip mask, the
 * source image, a strength ratio, a lipstick color and an average lip color. Each setter stores
 * its value and uploads it as a uniform, and onInit looks up the locations and replays the stored
 * values. Both masks come from providers that read the shared BmpData source only when asked.
 * updateFacePoints refreshes the lip mask from that source.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class LipstickFilter extends com.miribex.libbeautycommon.filter.TwoMaskFilter
        implements com.miribex.libbeautycommon.filter.FacePointsAware,
        com.miribex.libbeautycommon.filter.StrengthAdjustable
{
    private int ratioLocation;
    private int lipstickColorLocation;
    private int avgLipColorLocation;

    private float ratio;
    private float[] lipstickColor;
    private float[] avgLipColor;
    private String fragmentShader;

    public LipstickFilter(String fragmentShader)
    {
        // Same pass-through vertex stage as FoundationFilter: position times transformMatrix,
        // texture coordinate unchanged.
        super("" + "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);

        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit()
    {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        avgLipColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgLipColor");

        // Replays values stored before the program existed; arrays that were never set are passed
        // on as null.
        setRatio(ratio);
        setLipstickColor(lipstickColor);
        setAvgLipColor(avgLipColor);
    }

    public void setRatio(float ratio)
    {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setLipstickColor(float[] lipstickColor)
    {
        this.lipstickColor = lipstickColor;
        setFloatVec4(lipstickColorLocation, this.lipstickColor);
    }

    public void setAvgLipColor(float[] avgLipColor)
    {
        this.avgLipColor = avgLipColor;
        setFloatVec4(avgLipColorLocation, this.avgLipColor);
    }

    @Override
    public GPUImageFilter copyFilter()
    {
        LipstickFilter filter = new LipstickFilter(fragmentShader);
        filter.setRatio(ratio);
        filter.setLipstickColor(lipstickColor);
        // The copy gets new providers rather than this filter's masks; they read the same shared
        // source, so they yield equivalent bitmaps.
        filter.setMask(createMaskedProvider(), true);
        filter.setSecondMask(createSourceProvider(), false);
        filter.setAvgLipColor(avgLipColor);
        return filter;
    }

    @Override
    public void updateFacePoints(FacePoints pfacePoints, int index)
    {
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled())
        {
            return;
        }
        // Only the first mask is replaced, and the second stays as last set; the face points and
        // index are not used.
        setMask(createMaskedProvider(), true);
    }

    private com.miribex.libbeautycommon.mask.BitmapProvider createMaskedProvider()
    {
        return new com.miribex.libbeautycommon.mask.BitmapProvider()
        {
            @Override
            public Bitmap getBitmap()
            {
                // Each call builds a fresh lip mask from a mutable ARGB_4444 copy, so LipMask
                // never receives the shared source bitmap itself.
                return new com.miribex.libbeautycommon.mask.LipMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        };
    }

    private com.miribex.libbeautycommon.mask.BitmapProvider createSourceProvider()
    {
        return new com.miribex.libbeautycommon.mask.BitmapProvider()
        {
            @Override
            public Bitmap getBitmap()
            {
                // Returns the shared bitmap itself, not a copy, as it stands at the moment of the
                // call.
                return BmpData.sSrcBmp;
            }
        };
    }

    @Override
    public void setStrength(float pratio)
    {
        setRatio(pratio);
    }
}
