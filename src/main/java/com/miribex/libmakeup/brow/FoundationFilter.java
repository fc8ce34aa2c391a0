/*
 * Feeds the image, plus a skin mask as the second texture, into a fragment shader supplied by the
 * caller, together with a strength ratio, two sampling steps and a foundation color. Each setter
 * stores its value and uploads it as a shader uniform. onInit resolves the uniform locations and
 * then replays the stored values, so values set before the program exists still reach the shader.
 * updateFacePoints rebuilds the mask from the shared source bitmap, and copyFilter builds a second
 * filter with the same values and mask.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;

import java.nio.FloatBuffer;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class FoundationFilter extends GPUImageTwoInputFilter
        implements com.miribex.libbeautycommon.filter.FacePointsAware,
        com.miribex.libbeautycommon.filter.StrengthAdjustable
{

    private int ratioLocation;
    private int singleStepVLocation;
    private int singleStepHLocation;
    private int foundationColorLocation;

    private Bitmap maskBitmap;

    private float ratio;
    private float singleStepV;
    private float singleStepH;
    private float[] foundationColor;

    /**
     * RGBA fallback uploaded whenever setFoundationColor gets null; its alpha is 1.
     */
    private float[] defaultColor = new float[]{1.f, 1.f, 0.9529f, 1.f};
    private String fragmentShader;


    public FoundationFilter(String fragmentShader)
    {
        // The vertex stage multiplies each position by transformMatrix with w forced to 1.0 and
        // passes the texture coordinate through unchanged.
        super("attribute vec4 position;\n" +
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

        // Kept so copyFilter can build a new filter with the same shader.
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void draw(int mGLTextureId, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer)
    {
        super.draw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
    }

    @Override
    public void onInit()
    {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        foundationColorLocation = GLES20.glGetUniformLocation(getProgram(), "foundationColor");

        // Replays the stored values now that the locations are known; a color that was never set
        // falls back to defaultColor.
        setRatio(ratio);
        setSingleStepV(singleStepV);
        setSingleStepH(singleStepH);
        setFoundationColor(foundationColor);
    }

    public void setRatio(float ratio)
    {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }


    public void setSingleStepV(float singleStepV)
    {
        this.singleStepV = singleStepV;
        setFloat(singleStepVLocation, this.singleStepV);
    }

    public void setSingleStepH(float singleStepH)
    {
        this.singleStepH = singleStepH;
        setFloat(singleStepHLocation, this.singleStepH);
    }

    public void setFoundationColor(float[] foundationColor)
    {
        // Null leaves the stored color unchanged, so a later onInit uploads the earlier color
        // again, or the default if no color was ever stored.
        if (foundationColor != null)
        {
            this.foundationColor = foundationColor;
            setFloatVec4(foundationColorLocation, this.foundationColor);
        } else
        {
            // no color given: upload the default without storing it
            setFloatVec4(foundationColorLocation, defaultColor);
        }
    }

    @Override
    public void setBitmap(Bitmap bmp)
    {
        // Kept so getBitmap and copyFilter can hand the same mask on.
        this.maskBitmap = bmp;
        super.setBitmap(maskBitmap);
    }

    public Bitmap getBitmap()
    {
        return maskBitmap;
    }

    @Override
    public GPUImageFilter copyFilter()
    {
        FoundationFilter filter = new FoundationFilter(fragmentShader);
        // The copy shares the color array and the mask bitmap by reference, so changing the
        // array's contents affects both filters.
        filter.setFoundationColor(foundationColor);
        filter.setRatio(ratio);
        filter.setSingleStepH(singleStepH);
        filter.setSingleStepV(singleStepV);
        filter.setBitmap(maskBitmap);
        return filter;
    }

    @Override
    public void updateFacePoints(FacePoints pfacePoints, int index)
    {
        // Without a usable source image, the current mask is kept.
        if (BmpData.sSrcBmp == null ||
                BmpData.sSrcBmp.isRecycled())
        {
            return;
        }

        // SkinMask works on a mutable ARGB_4444 copy, so the shared source bitmap is not the one
        // it receives; the face points and index are not used.
        Bitmap out = new com.miribex.libbeautycommon.mask.SkinMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
        setBitmap(out);
    }

    @Override
    public void setStrength(float pratio)
    {
        // Strength maps directly onto the ratio uniform.
        setRatio(pratio);
    }
}
