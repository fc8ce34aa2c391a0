package meltavik.best.libfacestickercamera.engine.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/** Finds the cameras by facing and tells how their images must turn to stand upright on the screen. */
public class StickerHolder {
    private final Context context;

    public StickerHolder(Context context) {
        this.context = context;
    }

    /** The id of the first camera facing that way, or 0 (the default camera) when there is none. */
    int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Degrees, clockwise, that the camera's image turns to stand upright on the screen as it is
     * now turned; a front camera's image is seen mirrored, so its turn runs the other way.
     */
    int displayOrientation(Camera.CameraInfo info) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
