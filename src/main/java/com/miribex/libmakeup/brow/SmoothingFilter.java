/*
 * Runs a masked GPU pass with a fragment shader supplied by the caller, driven by a mix
 * coefficient and a two-component sample offset. The mask is built by TeethMask from the shared
 * source image. The mix coefficient is uploaded every time it is set, while the offset is only
 * stored and reaches the shader when onInit runs. setStrength drives the mix coefficient, and
 * updateFacePoints swaps in a fresh mask provider.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;

import java.nio.FloatBuffer;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class SmoothingFilter extends com.miribex.libbeautycommon.filter.MaskFilter
        implements com.miribex.libbeautycommon.filter.FacePointsAware,
        com.miribex.libbeautycommon.filter.StrengthAdjustable
{
    private int mixCoefLocation;
    /**
     * Starts at 0.25 and is sent to the uniform named mixCOEF; setStrength overwrites it.
     */
    private float mixCoef = 0.25f;
    private int singleStepOffsetLocation;
    private float offsetX;
    private float offsetY;
    private String fragmentShader;

    public SmoothingFilter(String fragmentShader)
    {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit()
    {
        super.onInit();

        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        // Replays both stored values once the locations are resolved; this is the only place the
        // offset is uploaded.
        uploadMixCoef();
        uploadOffset();
    }

    @Override
    public void draw(int mGLTextureId, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer)
    {
        super.draw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
    }

    @Override
    public void onOutputSizeChanged(int width, int height)
    {
        super.onOutputSizeChanged(width, height);
    }

    // only stores the offset; it is uploaded on the next init
    public void setOffset(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    private void uploadOffset()
    {
        // Packs the two offsets into a vec2, x first, for singleStepOffset.
        final float[] array = {offsetX, offsetY};
        setFloatVec2(singleStepOffsetLocation, array);
    }

    private void uploadMixCoef()
    {
        setFloat(mixCoefLocation, mixCoef);
    }

    public void setMixCoef(float pmixCoef)
    {
        this.mixCoef = pmixCoef;
        uploadMixCoef();
    }

    @Override
    public GPUImageFilter copyFilter()
    {
        SmoothingFilter filter = new SmoothingFilter(fragmentShader);
        // The copy gets the mix coefficient, the sample offsets and a fresh mask provider.
        filter.setMixCoef(mixCoef);
        filter.setOffset(offsetX, offsetY);
        filter.setMask(createMaskedProvider(), true);
        return filter;
    }

    private com.miribex.libbeautycommon.mask.BitmapProvider createMaskedProvider()
    {
        return new com.miribex.libbeautycommon.mask.BitmapProvider()
        {
            @Override
            public Bitmap getBitmap()
            {
                // A new mask is built from a mutable ARGB_4444 copy on every call.
                return new com.miribex.libbeautycommon.mask.TeethMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        };
    }

    @Override
    public void updateFacePoints(FacePoints pfacePoints, int index)
    {
        // Installs a new provider; the source bitmap is read only when the provider's getBitmap
        // runs, and the face points and index are not used.
        setMask(createMaskedProvider(), true);
    }

    @Override
    public void setStrength(float pratio)
    {
        // Strength replaces the mix coefficient and uploads it at once.
        setMixCoef(pratio);
    }
}
