/*
 * Sends the texel sizes, the hair colour and the strength to a two-input shader. Each setter
 * stores its value and sends it, and onInit sends all stored values once the uniform locations are
 * read. The texel sizes and the strength are 0 until set.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Color;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.StrengthAdjustable;

import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Recolours the hair region (the second input) with the colour, by the strength (0..1); texel
 * sizes soften the region's edge.
 */
public class HairColorFilter extends GPUImageTwoInputFilter implements StrengthAdjustable {
    private int texelWidthLocation;
    private int texelHeightLocation;
    private float texelWidth;
    private float texelHeight;
    private int colorLocation;
    private int strengthLocation;
    /**
     * A fixed default rgb colour, used until setColor replaces it.
     */
    private float[] color = {0.55f, 0.27f, 0.15f};
    private float strength;

    public HairColorFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        setTexelWidth(texelWidth);
        setTexelHeight(texelHeight);
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "hairColor");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        // Sends the stored array directly; setColor cannot be reused here because it takes a
        // packed int.
        setFloatVec3(colorLocation, color);
        setStrength(strength);
    }

    public void setColor(int color) {
        // Splits the packed colour into channels from 0 to 255 and scales each to 0..1, dropping
        // alpha: 0xFF336699 gives 0.2, 0.4 and 0.6.
        this.color = new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
        setFloatVec3(colorLocation, this.color);
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }

    public void setTexelWidth(float texelWidth) {
        this.texelWidth = texelWidth;
        setFloat(texelWidthLocation, texelWidth);
    }

    public void setTexelHeight(float texelHeight) {
        this.texelHeight = texelHeight;
        setFloat(texelHeightLocation, texelHeight);
    }
}
