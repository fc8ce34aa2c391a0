/*
 * Chains filters so each one draws into an off-screen texture that the next one reads, with one
 * framebuffer and texture pair for each gap between members. Other threads edit the shared list
 * under its lock and raise the changed flag. On the GL thread, draw takes a snapshot of the list
 * and rebuilds the pairs when the flag is set or the member count has moved, then draws the
 * members in order. A new output size also forces that rebuild.
 */
package meltavik.best.libfacestickercamera.filter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters drawn one after another: each draws the output of the one before it into a texture of
 * the output size, the last one draws to the target. The group works on the list it is given, so
 * what its owner adds to or clears from that list is what it draws; members are set up (GL
 * program, size) at the first draw after they join.
 */
public class FilterGroup extends GPUImageFilter {
    /**
     * A full-view quad, corners in the order bottom left, bottom right, top left, top right.
     */
    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};
    /**
     * The same corners as texture coordinates, so an in-between texture is read whole and
     * unturned.
     */
    private static final float[] TEXTURE = {0, 0, 1, 0, 0, 1, 1, 1};

    private final List<GPUImageFilter> filters;
    private final FloatBuffer cubeBuffer = buffer(CUBE);
    private final FloatBuffer textureBuffer = buffer(TEXTURE);
    /**
     * Volatile because other threads set it and the GL thread reads it; it starts true so the
     * first draw builds the pairs.
     */
    private volatile boolean changed = true;
    private int[] frameBuffers = new int[0];
    private int[] frameTextures = new int[0];

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    public void addFilter(int index, GPUImageFilter filter) {
        synchronized (filters) {
            // An index past the end appends instead of throwing; for example, index 5 in a list of
            // 2 lands at 2.
            filters.add(Math.min(index, filters.size()), filter);
        }
        // Replacing keeps the member count, so only this flag makes draw set up the newcomer.
        changed = true;
    }

    public void replaceFilter(GPUImageFilter old, GPUImageFilter neu) {
        synchronized (filters) {
            int index = filters.indexOf(old);
            if (index >= 0) {
                filters.set(index, neu);
            }
        }
        changed = true;
    }

    public boolean containsFilter(GPUImageFilter filter) {
        synchronized (filters) {
            return filters.contains(filter);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** The group has no program of its own. */
    @Override
    public void onInit() {
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        changed = true;
    }

    @Override
    public void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        List<GPUImageFilter> list;
        synchronized (filters) {
            // The copy lets other threads edit the list while the frame is drawn.
            list = new ArrayList<>(filters);
        }
        // Three members need two pairs, so a count mismatch rebuilds even when the flag was never
        // raised, as after the plain add.
        if (changed || Math.max(0, list.size() - 1) != frameBuffers.length) {
            changed = false;
            setUp(list);
        }
        int input = textureId;
        for (int i = 0; i < list.size(); i++) {
            GPUImageFilter filter = list.get(i);
            // A member that is still not set up here is initialized and sized before it draws.
            if (!filter.isInitialized()) {
                filter.init();
                filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
            boolean last = i == list.size() - 1;
            // The last member draws to framebuffer 0, the surface itself.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, last ? 0 : frameBuffers[i]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Only the first member gets the caller's coordinates (the camera's turn and crop);
            // later ones read a whole in-between texture.
            filter.draw(input, i == 0 ? cube : cubeBuffer, i == 0 ? texture : textureBuffer);
            if (!last) {
                input = frameTextures[i];
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Sets up new members and sizes every member and the in-between textures to the output. */
    private void setUp(List<GPUImageFilter> list) {
        for (GPUImageFilter filter : list) {
            if (!filter.isInitialized()) {
                filter.init();
            }
            filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        }
        // Old pairs go before new ones are made; with zero members these calls do nothing.
        GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
        GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        // Zero for an empty or one-member list, so no pairs are made.
        int count = Math.max(0, list.size() - 1);
        frameBuffers = new int[count];
        frameTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            // Null data only reserves output-sized storage for the previous member to draw into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    frameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private static FloatBuffer buffer(float[] values) {
        // Four bytes per float, in native order and direct, as GL's vertex calls need.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
