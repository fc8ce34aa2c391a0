package meltavik.best.libfacestickercamera.engine.camera;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

import meltavik.best.libfacestickercamera.render.GPUStickerImage;

/**
 * Opens the front or back camera, sets its preview size and flash, and hands it to the renderer,
 * which shows its preview and passes its frames on.
 */
public class CameraController {

    public interface CameraEventListener {
        /** No preview size of the asked shape: the camera keeps its own. */
        void onCameraEvent();
    }

    /** The open camera; null before open and after release. */
    public Camera camera;
    /** The open camera's sensor orientation, in degrees. */
    public int orientation;
    /** Size of the preview frames, in the camera's own (landscape) terms. */
    public int frameWidth;
    public int frameHeight;

    private final StickerHolder holder;
    private final GPUStickerImage image;
    private CameraEventListener eventListener;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean front;
    private int displayOrientation;

    public CameraController(Activity activity, StickerHolder holder, GPUStickerImage image) {
        this.holder = holder;
        this.image = image;
    }

    public void setCameraEventListener(CameraEventListener listener) {
        eventListener = listener;
    }

    /** Camera.CameraInfo's facing: 1 front, 0 back. Takes effect at the next open. */
    public void setCameraFacing(int facing) {
        this.facing = facing;
    }

    /**
     * Opens the camera of the chosen facing (the default camera when there is none) with the
     * preview size that fits a width x height screen, and starts its preview in the renderer.
     */
    public void open(int width, int height) {
        release();
        int id = holder.cameraId(facing);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        camera = Camera.open(id);
        orientation = info.orientation;
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        displayOrientation = holder.displayOrientation(info);
        applyPreviewSize(width, (float) height / width);
    }

    /** Opens the camera facing the other way. */
    public void switchCamera(int width, int height) {
        facing = front ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        open(width, height);
    }

    /** Restarts the preview with the size of that ratio (height/width of the screen box) for a box width wide. */
    public void resizePreview(int width, int height, float ratio) {
        if (camera != null) {
            camera.stopPreview();
            applyPreviewSize(width, ratio);
        }
    }

    private void applyPreviewSize(int width, float ratio) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = PreviewSizeChooser.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), width, ratio);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        } else if (eventListener != null) {
            eventListener.onCameraEvent();
        }
        Camera.Size used = camera.getParameters().getPreviewSize();
        frameWidth = used.width;
        frameHeight = used.height;
        image.setUpCamera(camera, displayOrientation, front);
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isFrontCamera() {
        return front;
    }

    /** Sets a flash mode the camera lists; other modes are ignored. */
    public void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public String getFlashMode() {
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
