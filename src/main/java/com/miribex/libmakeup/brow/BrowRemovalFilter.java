package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Erases the brows: inside the brow mask (the second input) each pixel is filled from the skin
 * just above and below it, along the face's vertical axis given by the nose top and bottom.
 */
public class BrowRemovalFilter extends GPUImageTwoInputFilter {
    private int noseTopLocation;
    private int noseBottomLocation;
    private float[] noseTop = {0, 0};
    private float[] noseBottom = {0, 0};

    public BrowRemovalFilter(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        noseTopLocation = GLES20.glGetUniformLocation(getProgram(), "noseTop");
        noseBottomLocation = GLES20.glGetUniformLocation(getProgram(), "noseBottom");
        setReferencePoints(noseTop, noseBottom);
    }

    public void setReferencePoints(float[] noseTop, float[] noseBottom) {
        this.noseTop = noseTop;
        this.noseBottom = noseBottom;
        setFloatVec2(noseTopLocation, noseTop);
        setFloatVec2(noseBottomLocation, noseBottom);
    }
}
