package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.miribex.libbeautycommon.data.FacePoints;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test support: a GLES20 shadow that records the uniform values a filter hands to GL (by uniform
 * name) and the bitmaps uploaded as textures, plus a generic face and a direct draw. A frame read
 * back into ints (the camera's) is a red ramp, dark at the left edge, bright at the right.
 */
@Implements(GLES20.class)
public class GlRecorder extends ShadowGLES20 {
    static final Map<String, Integer> locations = new ConcurrentHashMap<>();
    static final Map<Integer, float[]> values = new ConcurrentHashMap<>();
    public static final List<Bitmap> uploads = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextLocation = new AtomicInteger(1);

    public static void reset() {
        locations.clear();
        values.clear();
        uploads.clear();
    }

    public static float[] uniform(String name) {
        return values.get(locations.get(name));
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locations.computeIfAbsent(name, n -> nextLocation.getAndIncrement());
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        values.put(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        values.put(location, Arrays.copyOfRange(v, offset, offset + 2 * count));
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, float[] v, int offset) {
        values.put(location, Arrays.copyOfRange(v, offset, offset + 3 * count));
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        if (v == null) {
            throw new IllegalArgumentException("v == null");  // as on a device
        }
        values.put(location, Arrays.copyOfRange(v, offset, offset + 4 * count));
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        if (pixels instanceof IntBuffer) {
            for (int i = 0; i < width * height; i++) {
                // RGBA bytes in memory: red is the low byte of a little-endian int
                ((IntBuffer) pixels).put(i, 0xFF000000 | (i % width) * 255 / Math.max(1, width - 1));
            }
        }
    }

    @Implements(GLUtils.class)
    public static class Uploads {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    static boolean black(Bitmap mask, float x, float y) {
        return mask.getPixel((int) (x * mask.getWidth()), (int) (y * mask.getHeight())) == 0xFF000000;
    }

    /** Builds the filter's program if needed and draws it once, on this thread. */
    static void draw(GPUImageFilter filter, int width, int height) {
        if (!filter.isInitialized()) {
            filter.init();
        }
        filter.onOutputSizeChanged(width, height);
        filter.draw(1, buffer(-1, -1, 1, -1, -1, 1, 1, 1), buffer(0, 0, 1, 0, 0, 1, 1, 1));
    }

    private static FloatBuffer buffer(float... v) {
        FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(v).position(0);
        return b;
    }

    /**
     * A frontal face in the 106-point layout, as fractions: outline on an ellipse (0 left, 16 chin,
     * 32 right), brows 33-42 and 64-71, nose 43-51 and 78-83, eyes 52-63 with lid centres 72/73
     * and 75/76, pupils 74/77 and centres 104/105, lips 84-103, extra brow points 301-304.
     */
    static void setGenericFace() {
        FacePoints fp = FacePoints.getSingletonInstance();
        for (int i = 0; i <= 32; i++) {
            double a = Math.PI - Math.PI * i / 32;
            fp.setPoint(i, new float[]{(float) (0.5 + 0.33 * Math.cos(a)), (float) (0.45 + 0.42 * Math.sin(a))});
        }
        for (int i = 0; i < 5; i++) {
            fp.setPoint(33 + i, new float[]{0.25f + 0.05f * i, 0.28f});
            fp.setPoint(38 + i, new float[]{0.55f + 0.05f * i, 0.28f});
        }
        for (int i = 0; i < 4; i++) {
            fp.setPoint(64 + i, new float[]{0.27f + 0.053f * i, 0.31f});
            fp.setPoint(68 + i, new float[]{0.57f + 0.053f * i, 0.31f});
        }
        float[][] nose = {{.5f, .33f}, {.5f, .38f}, {.5f, .43f}, {.5f, .48f}, {.45f, .55f}, {.475f, .555f},
                {.5f, .56f}, {.525f, .555f}, {.55f, .55f}};
        for (int i = 0; i < nose.length; i++) {
            fp.setPoint(43 + i, nose[i]);
        }
        float[][] sides = {{.46f, .37f}, {.54f, .37f}, {.45f, .45f}, {.55f, .45f}, {.43f, .52f}, {.57f, .52f}};
        for (int i = 0; i < sides.length; i++) {
            fp.setPoint(78 + i, sides[i]);
        }
        // left eye from the outer corner 52, right eye from the inner corner 58
        int[][] eyes = {{52, 53, 72, 54, 55, 56, 73, 57, 74, 104}, {58, 59, 75, 60, 61, 62, 76, 63, 77, 105}};
        float[][] shape = {{-.065f, 0}, {-.035f, -.018f}, {0, -.025f}, {.035f, -.018f}, {.065f, 0},
                {.035f, .018f}, {0, .025f}, {-.035f, .018f}, {0, 0}, {0, 0}};
        for (int e = 0; e < 2; e++) {
            float cx = e == 0 ? 0.365f : 0.635f;
            for (int k = 0; k < shape.length; k++) {
                fp.setPoint(eyes[e][k], new float[]{cx + shape[k][0], 0.38f + shape[k][1]});
            }
        }
        for (int k = 0; k < 12; k++) {
            double a = Math.PI - Math.PI * k / 6;
            fp.setPoint(84 + k, new float[]{(float) (0.5 + 0.12 * Math.cos(a)), (float) (0.68 - 0.05 * Math.sin(a))});
        }
        for (int k = 0; k < 8; k++) {
            double a = Math.PI - Math.PI * k / 4;
            fp.setPoint(96 + k, new float[]{(float) (0.5 + 0.08 * Math.cos(a)), (float) (0.68 - 0.02 * Math.sin(a))});
        }
        fp.setPoint(301, new float[]{0.33f, 0.285f});
        fp.setPoint(302, new float[]{0.42f, 0.29f});
        fp.setPoint(303, new float[]{0.58f, 0.29f});
        fp.setPoint(304, new float[]{0.67f, 0.285f});
    }
}
