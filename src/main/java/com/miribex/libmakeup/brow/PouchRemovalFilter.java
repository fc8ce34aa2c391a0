/*
 * Feeds a two-mask shader with nine vec2 uniforms addressed by index into parallel name, value and
 * location arrays, two vec4 skin colours, a strength and a blurred photo as an extra texture.
 * Every setter stores its value before sending it, so onInit can look up all locations and resend
 * what was set earlier, skipping vec2 slots still null.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.StrengthAdjustable;
import com.miribex.libbeautycommon.filter.TwoMaskFilter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Removes the pouches under the eyes: inside the pouch mask (second mask), shaped by the soft blur
 * mask image (first mask) and the eye regions, the photo is replaced by the blurred photo (third
 * input) tinted towards each side's skin colour, by the strength (0..1).
 */
public class PouchRemovalFilter extends TwoMaskFilter implements StrengthAdjustable {
    /**
     * Registers the blurred photo as the extra sampler inputImageTexture4; the returned holder is
     * handed to the load task in setBlurBitmap.
     */
    private final AtomicInteger blurImage = addInput("inputImageTexture4");
    /**
     * Each name's position is its index for set(): the setters use 0..3 for the eye regions and
     * nose, 4 for imageSize, 5..6 for eye centres and 7..8 for under-eye points, so reordering
     * this array breaks them.
     */
    private final String[] names = {"leftEyeRegion", "rightEyeRegion", "noseTop", "noseBottom", "imageSize",
            "leftEyeCenter", "rightEyeCenter", "leftUnderEye", "rightUnderEye"};
    private final float[][] values = new float[names.length][];
    private final int[] locations = new int[names.length];
    private int leftSkinLocation;
    private int rightSkinLocation;
    private float[] leftSkin = {0, 0, 0, 1};
    private float[] rightSkin = {0, 0, 0, 1};
    private final float[] imageSize = {0, 0};
    private int strengthLocation;
    private float strength;

    public PouchRemovalFilter(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        // Slot 4 holds the imageSize array itself, so setImageWidth and setImageHeight update one
        // shared {width, height} pair in place; width 720 alone sends {720, 0}, then height 1280
        // sends {720, 1280}.
        values[4] = imageSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < names.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(), names[i]);
            set(i, values[i]);
        }
        leftSkinLocation = GLES20.glGetUniformLocation(getProgram(), "leftSkinColor");
        rightSkinLocation = GLES20.glGetUniformLocation(getProgram(), "rightSkinColor");
        setSkinColors(leftSkin, rightSkin);
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setStrength(strength);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }

    /**
     * A null value is stored but not sent, and onInit skips it the same way.
     */
    private void set(int i, float[] value) {
        values[i] = value;
        if (value != null) {
            setFloatVec2(locations[i], value);
        }
    }

    /** Five {x, y} corners round each eye's lower region, and the nose top and bottom. */
    public void setEyeRegions(float[] left, float[] right, float[] noseTop, float[] noseBottom) {
        set(0, left);
        set(1, right);
        set(2, noseTop);
        set(3, noseBottom);
    }

    public void setImageWidth(int width) {
        imageSize[0] = width;
        set(4, imageSize);
    }

    public void setImageHeight(int height) {
        imageSize[1] = height;
        set(4, imageSize);
    }

    public void setEyeCenters(float[] left, float[] right) {
        set(5, left);
        set(6, right);
    }

    public void setUnderEyePoints(float[] left, float[] right) {
        set(7, left);
        set(8, right);
    }

    public void setSkinColors(float[] left, float[] right) {
        leftSkin = left;
        rightSkin = right;
        setFloatVec4(leftSkinLocation, left);
        setFloatVec4(rightSkinLocation, right);
    }

    public void setBlurBitmap(Bitmap blurred, boolean recycle) {
        runOnDraw(new TextureLoadTask(blurImage, blurred, recycle));
    }
}
