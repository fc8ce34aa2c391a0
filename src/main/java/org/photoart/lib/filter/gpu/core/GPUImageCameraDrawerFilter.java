package org.photoart.lib.filter.gpu.core;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * The first filter of a camera chain: draws the camera's external (OES) texture, which the camera
 * fills through a SurfaceTexture, as a plain image for the filters after it.
 */
public class GPUImageCameraDrawerFilter extends GPUImageFilter {
    private static final String CAMERA_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public GPUImageCameraDrawerFilter() {
        super(NO_FILTER_VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
    }

    @Override
    protected void bindTexture(int unit, int textureId, int location) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(location, unit);
    }
}
