/*
 * Merges a list of GPU filters into one filter through two offscreen framebuffers used in turn.
 * onOutputSizeChanged must run before a draw with more than one filter, since it builds those
 * buffers and passes the size on to each member of the chain. Draw sets up members added later on
 * their first draw, and onDestroy frees the buffers and destroys every member.
 */
package com.miribex.libbeautycommon.filter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * The applied makeup filters as one filter: draws them in chain order, each into an offscreen
 * texture that the next one reads, the last into the caller's target. The chain is the live list
 * of the FilterManager, so the result follows later changes. filter is the caller's own filter.
 */
public class FilterResult extends GPUImageFilter {
    /**
     * Full-screen quad as a triangle strip, used for the inner passes so each offscreen texture is
     * drawn whole and unflipped.
     */
    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] TEXTURE = {0, 0, 1, 0, 0, 1, 1, 1};

    private final List<GPUImageFilter> chain;
    private final GPUImageFilter filter;
    private final FloatBuffer cube = buffer(CUBE);
    private final FloatBuffer texture = buffer(TEXTURE);
    private int[] frameBuffers;
    private int[] frameTextures;

    public FilterResult(List<GPUImageFilter> chain, GPUImageFilter filter) {
        this.chain = chain;
        this.filter = filter;
    }

    /** True when the chain holds no filter besides the caller's own. */
    public boolean isEmpty() {
        // Compared by identity, so a chain that is empty or holds only the caller's filter counts
        // as empty.
        for (GPUImageFilter f : chain) {
            if (f != filter) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Frees the buffers of an earlier size first, so that repeated size changes do not leak
        // textures.
        deleteFrameBuffers();
        frameBuffers = new int[2];
        frameTextures = new int[2];
        GLES20.glGenFramebuffers(2, frameBuffers, 0);
        GLES20.glGenTextures(2, frameTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            // Null data reserves storage for the texture without uploading any pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Members get the same size as the offscreen textures they draw into.
        for (GPUImageFilter f : chain) {
            f.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        int[] target = new int[1];
        int[] viewport = new int[4];
        // Saves the caller's framebuffer and viewport, since the inner passes rebind both; the
        // last pass restores them.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Copies the list, so the loop works on a fixed snapshot of the chain.
        Object[] filters = chain.toArray();
        int input = textureId;
        for (int i = 0; i < filters.length; i++) {
            GPUImageFilter f = (GPUImageFilter) filters[i];
            // A filter added after setup is initialised and sized at its first draw.
            if (!f.isInitialized()) {
                f.init();
                f.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
            if (i == filters.length - 1) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
                GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                // Only the last pass uses the caller's vertex and texture buffers, so their
                // orientation is applied once.
                f.draw(input, cubeBuffer, textureBuffer);
            } else {
                // The two buffers are used in turn, so a pass never reads the texture it writes;
                // with three filters, f0 writes buffer 0, f1 reads texture 0 and writes buffer 1,
                // and f2 reads texture 1 into the target.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i % 2]);
                GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                f.draw(input, cube, texture);
                input = frameTextures[i % 2];
            }
        }
    }

    @Override
    public void onDestroy() {
        deleteFrameBuffers();
        for (GPUImageFilter f : chain) {
            f.destroy();
        }
    }

    private void deleteFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(2, frameBuffers, 0);
            GLES20.glDeleteTextures(2, frameTextures, 0);
            // Clearing frameBuffers turns a second call into a no-op, since only that field is
            // checked.
            frameBuffers = null;
        }
    }

    static FloatBuffer buffer(float[] values) {
        // Four bytes per float, in native order as GL reads direct buffers.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
