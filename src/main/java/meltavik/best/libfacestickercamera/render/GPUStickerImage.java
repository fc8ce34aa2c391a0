package meltavik.best.libfacestickercamera.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import meltavik.best.libfacestickercamera.camera.StickerCameraActivity;
import meltavik.best.libfacestickercamera.filter.FilterGroup;

/**
 * The camera preview renderer of a GLSurfaceView: the camera fills an external texture, which the
 * filter group draws to the screen, its first filter being the camera drawer. Each preview frame
 * (NV21) goes to the frame listener; when StickerCameraActivity.drawBorderFlag is set, the next
 * drawn frame is read back and handed over as ARGB pixels. While a clip is recorded, each drawn
 * frame is read back too and encoded (H.264 in an MP4 file). GL work queued from other threads
 * runs at the start of the next frame.
 */
public class GPUStickerImage implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    public enum ScaleType {
        /** The camera image fills the view; what overhangs is cut off evenly on both sides. */
        CENTER_CROP
    }

    public interface RenderCompleteListener {
        void onRenderComplete();
    }

    public interface FrameListener {
        void onFrameAvailable(byte[] frame);

        void onFrameCaptured(int[] argbPixels, int width, int height);
    }

    public interface StickerLoadListener {
        void onLoaded();
    }

    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> pendingOnDraw = new LinkedList<>();
    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer textureBuffer = floatBuffer(new float[8]);
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private volatile FilterGroup filterGroup;
    private FilterGroup sizedGroup;
    private RenderCompleteListener renderCompleteListener;
    private FrameListener frameListener;
    private SurfaceTexture surfaceTexture;
    private int cameraTexture = GPUImageFilter.NO_TEXTURE;
    private int outputWidth;
    private int outputHeight;
    private boolean outputChanged;
    private int imageWidth;
    private int imageHeight;
    private int rotation;
    private boolean mirror;
    private volatile File recordFile;
    private final Object recordLock = new Object();
    private final MediaCodec.BufferInfo recordInfo = new MediaCodec.BufferInfo();
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private int recordWidth;
    private int recordHeight;
    private long recordStart;

    public GPUStickerImage(Context context) {
    }

    /** Renders into the view, continuously; preserveContext keeps the GL context over a pause. */
    public void setGLSurfaceView(GLSurfaceView view, Boolean preserveContext) {
        view.setEGLContextClientVersion(2);
        view.setPreserveEGLContextOnPause(preserveContext);
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        adjustImageScaling();
    }

    public void setRenderCompleteListener(RenderCompleteListener listener) {
        renderCompleteListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /** The listener hears, on the main thread, once the renderer has taken up what is set so far (its next frame). */
    public void setStickerLoadListener(final StickerLoadListener listener) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }
        });
    }

    public void setFilterGroup(FilterGroup group) {
        group.setChanged(true);
        filterGroup = group;
    }

    /** Puts neu where old is in the group; type tells an upstream (1) from a downstream (2) filter. */
    public void replaceFilter(GPUImageFilter old, GPUImageFilter neu, int type) {
        FilterGroup group = filterGroup;
        if (group != null) {
            group.replaceFilter(old, neu);
        }
    }

    /** Draws the group with the filter right after the camera drawer, on the camera image. */
    public void setUpstreamFilter(GPUImageFilter filter, FilterGroup group) {
        group.addFilter(1, filter);
        setFilterGroup(group);
    }

    /** Draws the group with the filter last, on the finished image. */
    public void setDownstreamFilter(GPUImageFilter filter, FilterGroup group) {
        group.addFilter(filter);
        setFilterGroup(group);
    }

    /**
     * Shows the camera's preview, turned by rotation degrees (clockwise) and mirrored when asked,
     * and passes its frames to the frame listener. The preview starts at the next drawn frame.
     */
    public void setUpCamera(final Camera camera, int rotation, boolean mirror) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        imageWidth = size.width;
        imageHeight = size.height;
        this.rotation = rotation;
        this.mirror = mirror;
        adjustImageScaling();
        camera.setPreviewCallback(this);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (cameraTexture == GPUImageFilter.NO_TEXTURE) {
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    cameraTexture = textures[0];
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
                    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                surfaceTexture = new SurfaceTexture(cameraTexture);
                try {
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                } catch (IOException | RuntimeException e) {
                    // The camera was released before its preview could start.
                    Log.e("GPUStickerImage", "preview not started", e);
                }
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (frameListener != null) {
            frameListener.onFrameAvailable(data);
        }
    }

    /**
     * Starts a clip of width x height into out: an H.264 encoder takes each frame drawn from now
     * on (scaled to the clip) and an MP4 muxer writes what it makes. May be called from any thread.
     */
    public void startRecording(File out, int width, int height) {
        synchronized (recordLock) {
            try {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                // RGBA bytes, as GL reads them back.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888);
                format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                track = -1;
                recordWidth = width;
                recordHeight = height;
                recordStart = System.nanoTime();
                recordFile = out;
            } catch (IOException | RuntimeException e) {
                Log.e("GPUStickerImage", "cannot record to " + out, e);
                releaseRecorder();
            }
        }
    }

    /** Ends the clip, deleting its file when discard is set; false when no clip was being made. */
    public boolean stopRecording(boolean discard) {
        synchronized (recordLock) {
            File file = recordFile;
            recordFile = null;
            if (encoder != null) {
                try {
                    int index = encoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        encoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - recordStart) / 1000,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    drainEncoder(true);
                } catch (RuntimeException e) {
                    Log.e("GPUStickerImage", "clip not finished", e);
                }
                releaseRecorder();
            }
            if (file != null && discard) {
                file.delete();
            }
            return file != null;
        }
    }

    /** Encodes the frame just drawn. */
    private void recordFrame() {
        synchronized (recordLock) {
            if (encoder == null) {
                return;
            }
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                Bitmap shown = Bitmap.createBitmap(readPixels(), outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                ByteBuffer input = encoder.getInputBuffer(index);
                input.clear();
                Bitmap.createScaledBitmap(shown, recordWidth, recordHeight, true).copyPixelsToBuffer(input);
                encoder.queueInputBuffer(index, 0, input.position(), (System.nanoTime() - recordStart) / 1000, 0);
            }
            drainEncoder(false);
        }
    }

    /** Hands what the encoder has made to the muxer; at the end, until the end of the stream. */
    private void drainEncoder(boolean end) {
        for (int tries = 0; tries < 100; tries++) {
            int index = encoder.dequeueOutputBuffer(recordInfo, end ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                if (track >= 0 && recordInfo.size > 0 && (recordInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(index), recordInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((recordInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!end) {
                return;
            }
        }
    }

    private void releaseRecorder() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                Log.e("GPUStickerImage", "encoder not stopped", e);
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Log.e("GPUStickerImage", "muxer not stopped", e);
            }
            muxer.release();
            muxer = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        outputChanged = true;
        GLES20.glViewport(0, 0, width, height);
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        runPendingOnDraw();
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
        FilterGroup group = filterGroup;
        if (group != null && cameraTexture != GPUImageFilter.NO_TEXTURE) {
            if (outputChanged || group != sizedGroup) {
                group.onOutputSizeChanged(outputWidth, outputHeight);
                sizedGroup = group;
                outputChanged = false;
            }
            synchronized (this) {
                group.draw(cameraTexture, cubeBuffer, textureBuffer);
            }
        }
        if (recordFile != null && outputWidth > 0 && outputHeight > 0) {
            recordFrame();
        }
        if (StickerCameraActivity.drawBorderFlag && frameListener != null && outputWidth > 0 && outputHeight > 0) {
            StickerCameraActivity.drawBorderFlag = false;
            frameListener.onFrameCaptured(readPixels(), outputWidth, outputHeight);
        }
        if (renderCompleteListener != null) {
            renderCompleteListener.onRenderComplete();
        }
    }

    /** The drawn frame as ARGB pixels, top row first (GL reads RGBA bytes, bottom row first). */
    private int[] readPixels() {
        IntBuffer buffer = IntBuffer.allocate(outputWidth * outputHeight);
        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[rgba.length];
        boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
        for (int y = 0; y < outputHeight; y++) {
            for (int x = 0; x < outputWidth; x++) {
                int p = rgba[(outputHeight - 1 - y) * outputWidth + x];
                argb[y * outputWidth + x] = littleEndian
                        ? (p & 0xFF00FF00) | ((p << 16) & 0xFF0000) | ((p >>> 16) & 0xFF)
                        : (p >>> 8) | (p << 24);
            }
        }
        return argb;
    }

    /**
     * Texture coordinates of the camera image for the four corners of the view (bottom left,
     * bottom right, top left, top right): turned, mirrored and, for CENTER_CROP, cut to the view's
     * shape. The camera texture's rows run from the image's top down.
     */
    private synchronized void adjustImageScaling() {
        float cropX = 0;
        float cropY = 0;
        if (scaleType == ScaleType.CENTER_CROP && outputWidth > 0 && imageWidth > 0) {
            boolean turned = rotation % 180 != 0;
            float shownWidth = turned ? imageHeight : imageWidth;
            float shownHeight = turned ? imageWidth : imageHeight;
            float scale = Math.max(outputWidth / shownWidth, outputHeight / shownHeight);
            cropX = (1 - outputWidth / (shownWidth * scale)) / 2;
            cropY = (1 - outputHeight / (shownHeight * scale)) / 2;
        }
        float[] coordinates = new float[8];
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? cropX : 1 - cropX;
            float y = i < 2 ? 1 - cropY : cropY;
            if (mirror) {
                x = 1 - x;
            }
            switch (rotation) {
                case 90:
                    coordinates[2 * i] = y;
                    coordinates[2 * i + 1] = 1 - x;
                    break;
                case 180:
                    coordinates[2 * i] = 1 - x;
                    coordinates[2 * i + 1] = 1 - y;
                    break;
                case 270:
                    coordinates[2 * i] = 1 - y;
                    coordinates[2 * i + 1] = x;
                    break;
                default:
                    coordinates[2 * i] = x;
                    coordinates[2 * i + 1] = y;
                    break;
            }
        }
        textureBuffer.put(coordinates).position(0);
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (pendingOnDraw) {
            pendingOnDraw.addLast(runnable);
        }
    }

    private void runPendingOnDraw() {
        while (true) {
            Runnable task;
            synchronized (pendingOnDraw) {
                if (pendingOnDraw.isEmpty()) {
                    return;
                }
                task = pendingOnDraw.removeFirst();
            }
            task.run();
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
