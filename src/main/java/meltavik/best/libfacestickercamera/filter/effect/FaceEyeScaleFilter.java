package meltavik.best.libfacestickercamera.filter.effect;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Enlarges the eyes of the first face: around each pupil, within 0.4 of the distance between the
 * pupils, the image is magnified, most at the pupil (by about 1 / (1 - eyeScale)) and not at all
 * at the edge. Without a face the image passes unchanged.
 */
public class FaceEyeScaleFilter extends GPUImageFilter {
    private static final String EYE_SCALE_FRAGMENT_SHADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 leftEyeCenter;\n"
            + "uniform vec2 rightEyeCenter;\n"
            + "uniform float eyeScale;\n"
            + "uniform float faceCount;\n"
            + "vec2 enlarge(vec2 coord, vec2 center, float radius) {\n"
            + "    float d = distance(coord, center);\n"
            + "    if (d >= radius) {\n"
            + "        return coord;\n"
            + "    }\n"
            + "    float k = 1.0 - eyeScale * (1.0 - (d / radius) * (d / radius));\n"
            + "    return center + (coord - center) * k;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec2 coord = textureCoordinate;\n"
            + "    if (faceCount > 0.5) {\n"
            + "        float radius = distance(leftEyeCenter, rightEyeCenter) * 0.4;\n"
            + "        coord = enlarge(coord, leftEyeCenter, radius);\n"
            + "        coord = enlarge(coord, rightEyeCenter, radius);\n"
            + "    }\n"
            + "    gl_FragColor = texture2D(inputImageTexture, coord);\n"
            + "}";

    private float eyeScale;
    private int faces;
    private float[] eyes = new float[4];

    public FaceEyeScaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, EYE_SCALE_FRAGMENT_SHADER);
    }

    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        upload();
    }

    /** Number of faces found; 0 turns the filter off. */
    public void setFaceSize(int faces) {
        this.faces = faces;
        upload();
    }

    /**
     * The first face's pupils: x, y of one and x, y of the other, as fractions of the picture with
     * y running down (as the landmarks are); the shader gets them with y running up, as textures do.
     */
    public void setFaceOne(float[] eyes) {
        this.eyes = new float[]{eyes[0], 1 - eyes[1], eyes[2], 1 - eyes[3]};
        upload();
    }

    /** Hands the current values to the shader at the next draw, on the GL thread. */
    private void upload() {
        final float scale = eyeScale;
        final float count = faces;
        final float[] centers = eyes;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int program = getProgram();
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "eyeScale"), scale);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "faceCount"), count);
                GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "leftEyeCenter"), 1, centers, 0);
                GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "rightEyeCenter"), 1, centers, 2);
            }
        });
    }
}
