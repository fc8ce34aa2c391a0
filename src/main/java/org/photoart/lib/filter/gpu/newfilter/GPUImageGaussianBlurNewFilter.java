/*
 * Blurs in a single pass. The tap spacing, texelOffset, is blurSize divided by the output width
 * and height, so blurSize is measured in output pixels. The offset is queued only once the output
 * size is known, on a size change or a later setBlurSize, and it reaches the program at the next
 * draw.
 */
package org.photoart.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Gaussian blur in one pass: a 5 x 5 kernel (binomial weights 1 4 6 4 1 per axis) whose taps lie
 * blurSize texels apart.
 */
public class GPUImageGaussianBlurNewFilter extends GPUImageFilter {
    /**
     * The weights sum to 16 per axis, so 256 over all 25 taps, and dividing by 256 keeps the
     * brightness unchanged.
     */
    private static final String BLUR_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelOffset;\n"
            + "void main() {\n"
            + "    float w[5];\n"
            + "    w[0] = 1.0; w[1] = 4.0; w[2] = 6.0; w[3] = 4.0; w[4] = 1.0;\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    for (int i = 0; i < 5; i++) {\n"
            + "        for (int j = 0; j < 5; j++) {\n"
            + "            vec2 offset = vec2(float(i - 2), float(j - 2)) * texelOffset;\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + offset) * w[i] * w[j];\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / 256.0;\n"
            + "}";

    private float blurSize = 1f;
    private int texelOffsetLocation;

    public GPUImageGaussianBlurNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelOffset");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        uploadOffset();
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        uploadOffset();
    }

    private void uploadOffset() {
        // Example: blurSize 2 on a 1000 x 500 output gives offsets 0.002 and 0.004. Before any
        // size arrives, the uniform keeps its GL default of zero, so every tap samples the same
        // texel.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            setFloatVec2(texelOffsetLocation, new float[]{blurSize / mOutputWidth, blurSize / mOutputHeight});
        }
    }
}
