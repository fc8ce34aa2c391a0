package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;

/** Recolours the hair region (the second input); texel sizes soften the region's edge. */
public class HairColorFilter extends GPUImageTwoInputFilter {
    private int texelWidthLocation;
    private int texelHeightLocation;
    private float texelWidth;
    private float texelHeight;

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
