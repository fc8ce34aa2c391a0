package meltavik.best.libfacestickercamera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test support: records the uniforms handed to GL (by name, last value) and the bitmaps uploaded
 * as textures; a frame read back is a red ramp, dark at the left edge, bright at the right.
 */
@Implements(GLES20.class)
public class GlProbe extends ShadowGLES20 {
    private static final Map<String, Integer> locations = new ConcurrentHashMap<>();
    private static final Map<Integer, float[]> values = new ConcurrentHashMap<>();
    public static final List<Bitmap> uploads = new CopyOnWriteArrayList<>();
    private static final AtomicInteger next = new AtomicInteger(1);

    public static void reset() {
        values.clear();
        uploads.clear();
    }

    /** The last value set for that uniform, or null. */
    public static float[] uniform(String name) {
        Integer location = locations.get(name);
        return location == null ? null : values.get(location);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locations.computeIfAbsent(name, n -> next.getAndIncrement());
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
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        IntBuffer rgba = (IntBuffer) pixels;
        for (int i = 0; i < width * height; i++) {
            // RGBA bytes in memory: red is the low byte of a little-endian int
            rgba.put(i, 0xFF000000 | (i % width) * 255 / Math.max(1, width - 1));
        }
    }

    @Implements(GLUtils.class)
    public static class Uploads {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }
}
