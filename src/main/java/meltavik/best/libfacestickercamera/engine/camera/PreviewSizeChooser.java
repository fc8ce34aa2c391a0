package meltavik.best.libfacestickercamera.engine.camera;

import android.hardware.Camera;

import java.util.List;

/** Picks the camera preview size that fits a screen. */
public class PreviewSizeChooser {
    /** How far a size's width/height may be from the asked ratio and still count as that ratio. */
    private static final float RATIO_TOLERANCE = 0.05f;
    private static final PreviewSizeChooser INSTANCE = new PreviewSizeChooser();

    public static PreviewSizeChooser getInstance() {
        return INSTANCE;
    }

    /**
     * Among the sizes of about that ratio (width/height, sizes being landscape), the smallest whose
     * height covers targetWidth (the screen width, in portrait); the largest when none does; null
     * when no size has the ratio.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int targetWidth, float ratio) {
        Camera.Size covering = null;
        Camera.Size largest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (Math.abs((float) size.width / size.height - ratio) > RATIO_TOLERANCE) {
                continue;
            }
            if (largest == null || size.height > largest.height) {
                largest = size;
            }
            if (size.height >= targetWidth && (covering == null || size.height < covering.height)) {
                covering = size;
            }
        }
        return covering != null ? covering : largest;
    }
}
