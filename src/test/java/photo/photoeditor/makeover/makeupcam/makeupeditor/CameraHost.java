package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.megvii.facepp.sdk.Facepp;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libmakeup.brow.GlRecorder;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.facemesh.FacePoints2;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarData;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's camera screen on the host: the shadow camera (a back camera at 90 degrees, a front
 * one at 270) as the device, the renderer driven by hand (a 72 x 128 surface) as the host has no
 * GL thread. The camera's settings are process-wide statics, so each test starts them afresh.
 */
final class CameraHost {

    static void reset() throws Exception {
        HostStatics.forgetCachedFolders();
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        CameraSettings.setAutoFocus(true);
        CameraSettings.setFlashOn(false);
        CameraSettings.setSceneIndex(0);
        CameraSettings.setMirrored(false);
        CameraSettings.setRecording(false);
        CameraSettings.setShowGuide(true);
        CameraSettings.setExposure(0);
        CameraSettings.setFilterType(GPUFilterType.NOFILTER);
        meltavik.best.libfacestickercamera.camera.StickerCameraActivity.drawBorderFlag = false;
        ReflectionHelpers.setStaticField(FilterBarData.class, "instance", null);
        Arrays.fill(FacePoints2.tempQuad1, 0);
        Facepp.revokeLicenseForTest();
        BmpData.sCameraBmp = null;
        GlRecorder.reset();
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    static StickerCameraActivity open() {
        return open(new Intent());
    }

    static StickerCameraActivity open(Intent intent) {
        return Robolectric.buildActivity(StickerCameraActivity.class, intent).setup().get();
    }

    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    static CameraController controller(Activity camera) {
        return field(camera, "cameraManager");
    }

    static Camera.Parameters parameters(Activity camera) {
        return controller(camera).camera.getParameters();
    }

    static CameraToolsView tools(Activity camera) {
        return field(camera, "cameraTools");
    }

    /** The filters the preview draws, in order. */
    static List<GPUImageFilter> chain(Activity camera) {
        return field(camera, "filterList");
    }

    /** The preview's renderer on its surface, one frame drawn. */
    static GPUStickerImage renderer(Activity camera) {
        GPUStickerImage renderer = field(camera.findViewById(R.id.camera_preview), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 72, 128);
        renderer.onDrawFrame(null);
        return renderer;
    }

    /** A press and release of the shutter, then the frame it takes is drawn and handed on. */
    static void shoot(Activity camera, GPUStickerImage renderer) {
        View shutter = camera.findViewById(R.id.mCapture);
        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        renderer.onDrawFrame(null);
        idle();
    }

    /** true when the view took the touch. */
    static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The text the screen's message shows. */
    static String message(Activity camera) {
        return ((android.widget.TextView) camera.findViewById(R.id.show_message)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits on the host's clock (the app's worker threads sleep for real), then runs what they posted. */
    static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /** Waits (up to 30 s) until the app's worker threads have brought it about. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            sleep(20);
        }
    }
}
