/*
 * Blends each pixel toward a mean of nearby pixels that are weighted by how close they are in
 * colour. The level is kept as an integer and reaches the shader as level/5. The texel step is
 * recomputed from each new output size.
 */
package meltavik.best.libfacestickercamera.filter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Smooths skin: each pixel is mixed with the mean of its neighbours that are close to it in
 * colour, so edges keep their detail. Level 0 leaves the image as it is, level 5 smooths most.
 */
public class SkinSmoothFilter extends GPUImageFilter {
    /**
     * Twenty-five samples spaced two texels apart cover four pixels each way. A sample whose
     * colour is 0.25 or more away gets weight 0. The centre sample always weighs 1, so the total
     * is never zero.
     */
    private static final String SMOOTH_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform float smoothLevel;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            vec3 near = texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelSize * 2.0).rgb;\n"
            + "            float weight = 1.0 - min(distance(near, color.rgb) * 4.0, 1.0);\n"
            + "            sum += near * weight;\n"
            + "            total += weight;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(color.rgb, sum / total, smoothLevel), color.a);\n"
            + "}";

    private int level;
    private int levelLocation;

    public SkinSmoothFilter() {
        super(NO_FILTER_VERTEX_SHADER, SMOOTH_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        levelLocation = GLES20.glGetUniformLocation(getProgram(), "smoothLevel");
        // Uploads a level that was set before the program existed.
        setFloat(levelLocation, level / 5f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture units; a 720-wide output gives 1/720.
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "texelSize"), new float[]{1f / width, 1f / height});
    }

    /** 0 (off) to 5 (strongest). */
    public void setLevel(int level) {
        this.level = level;
        if (isInitialized()) {
            // For example, level 3 becomes 0.6, so the result is 60% smoothed mean and 40%
            // original.
            setFloat(levelLocation, level / 5f);
        }
    }
}
