/*
 * Sets fixed vignette values once, on init: centred at 0.5, 0.5, darkening from 0.3 out to 0.75.
 * Nothing changes these values later. The distances are in texture units, so the darkened region
 * follows the output's aspect ratio.
 */
package org.photoart.lib.filter.gpu.vignette;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the image towards its edges: from vignetteStart to vignetteEnd (distances from the
 * centre, in texture units) the colour fades into black.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private static final String VIGNETTE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 vignetteCenter;\n"
            + "uniform float vignetteStart;\n"
            + "uniform float vignetteEnd;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, vignetteCenter);\n"
            + "    float dark = smoothstep(vignetteStart, vignetteEnd, d);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(0.0), dark), color.a);\n"
            + "}";

    public GPUImageVignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These setters only queue the uploads, which run at the first draw after the program is
        // in use.
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "vignetteCenter"), new float[]{0.5f, 0.5f});
        setFloat(GLES20.glGetUniformLocation(getProgram(), "vignetteStart"), 0.3f);
        // Example: a corner lies about 0.707 from the centre, so smoothstep gives about 0.97,
        // almost black. The middle of an edge, at 0.5, darkens by about 0.42.
        setFloat(GLES20.glGetUniformLocation(getProgram(), "vignetteEnd"), 0.75f);
    }
}
