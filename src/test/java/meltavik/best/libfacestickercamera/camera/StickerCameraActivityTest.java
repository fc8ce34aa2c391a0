/*
 * Exercises StickerCameraActivity under Robolectric with GL calls recorded by shadows. The tests
 * cover repeated square shots, collage cell sizing, a camera that fails to open, face detector
 * setup after pause, and folder sizing. setUp rebuilds the shadow camera list and resets the
 * static capture settings, the captured bitmap and the GL recorder, since one test can leave these
 * statics changed. Several private fields and methods, including the preview renderer, are reached
 * by reflection through their names, so renaming them breaks these tests.
 */
package meltavik.best.libfacestickercamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libmakeup.brow.GlRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.state.FileSizeCalculator;

/**
 * The library camera screen on the shadow camera (a back camera at 90 degrees, a front one at
 * 270), its GL renderer driven by hand as the host has no GL thread to draw. The app's camera
 * screen (its subclass) is tested through its jobs in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class StickerCameraActivityTest {

    @Before
    public void setUp() {
        // Camera 0 faces back at 90 degrees and camera 1 faces front at 270. The list is cleared
        // first so the infos do not pile up across tests.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // Autofocus on, flash off and scene 0 give each test the same starting settings. The
        // captured bitmap is cleared so a stale one cannot satisfy an assertion.
        CameraSettings.setAutoFocus(true);
        CameraSettings.setFlashOn(false);
        CameraSettings.setSceneIndex(0);
        BmpData.sCameraBmp = null;
        GlRecorder.reset();
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** The preview's renderer with a 72 x 128 surface, one frame drawn. */
    private static GPUStickerImage surface(StickerCameraActivity activity) {
        // mRenderer is read from the preview view. The created, changed and draw calls a GL thread
        // would make are made here on the test thread, with a 72 by 128 surface.
        GPUStickerImage renderer = ReflectionHelpers.getField(activity.findViewById(R.id.camera_preview), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 72, 128);
        renderer.onDrawFrame(null);
        return renderer;
    }

    @Test
    public void squareShotsFollowOneAnother() throws InterruptedException {
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        GPUStickerImage renderer = surface(activity);
        // Opens the ratio picker from the top bar. Idling for 100 ms lets it finish showing before
        // its list is read.
        activity.findViewById(R.id.ly_camera_topbar_radio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView radios = ((View) ReflectionHelpers.getField(activity, "cameraRadioView")).findViewById(R.id.recycler_view);
        // Ratio position 2 is the choice that yields a square photo, as the 720 by 720 result
        // checks.
        radios.findViewHolderForAdapterPosition(2).itemView.performClick();
        View shutter = activity.findViewById(R.id.mCapture);
        // a square photo is a collage of one shot, composed off the main thread
        for (int shot = 0; shot < 2; shot++) {
            // The captured bitmap is cleared each round, so the second round's size check cannot
            // pass on the first shot's bitmap.
            BmpData.sCameraBmp = null;
            // A down and an up 50 ms apart make one tap on the shutter. One more frame is drawn
            // after the tap for the renderer to work from.
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
            renderer.onDrawFrame(null);
            // The loop sleeps 20 ms and runs the main looper, up to 100 times (about 2 s), until
            // the shutter is enabled again. The second round then checks that a new shot is
            // accepted after the first.
            for (int i = 0; i < 100 && !shutter.isEnabled(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(720, BmpData.sCameraBmp.getHeight());
            assertEquals(720, BmpData.sCameraBmp.getWidth());
        }
    }

    @Test
    public void collageCellWidthsFollowTheLayoutTable() {
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        FSBorderInfo border = ReflectionHelpers.getField(activity, "borderInfo");
        // {layout, frame shape, picture, captured width, preview width, cell width}
        Object[][] cases = {
                {BorderType.TWO_LEFT_RIGHT, FrameShape.RECTANGLE, 1, 1081, 1200, 541},
                {BorderType.THREE_LEFT_RECTANGLE, FrameShape.RECTANGLE, 1, 1081, 1200, 540},
                {BorderType.THREE_COLUMNS, FrameShape.RECTANGLE, 2, 720, 1080, 360},
                {BorderType.THREE_ROWS, FrameShape.RECTANGLE, 2, 1920, 1080, 1080},
                {BorderType.THREE_TOP_RECTANGLE, FrameShape.RECTANGLE, 1, 1080, 1080, 1080},
                {BorderType.THREE_TOP_RECTANGLE, FrameShape.RECTANGLE, 2, 1080, 1080, 540},
                {BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, FrameShape.RECTANGLE, 1, 1080, 1080, 720},
                {BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, FrameShape.RECTANGLE, 2, 1080, 1080, 360},
                {BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, FrameShape.RECTANGLE, 3, 1080, 1080, 540},
                {BorderType.ONE_SINGLE_RECTANGLE, FrameShape.RECTANGLE, 1, 1080, 1080, 1080},
                {BorderType.ONE_SINGLE_SQUARE, FrameShape.SQUARE, 1, 1080, 1080, 1080},
                {BorderType.SIX_GRID, FrameShape.SQUARE, 5, 1080, 1080, 540},
        };
        for (Object[] c : cases) {
            // Each case sets the layout and the private fields computeFrameSize reads, then calls
            // it for the picture index. For a captured width of 1081, TWO_LEFT_RIGHT gives 541 but
            // THREE_LEFT_RECTANGLE gives 540, so halving rounds differently per layout. Under
            // THREE_TOP_RECTANGLE, picture 1 gets the full 1080 and picture 2 gets 540.
            border.update(0, 0, (BorderType) c[0]);
            ReflectionHelpers.setField(activity, "frameShape", c[1]);
            ReflectionHelpers.setField(activity, "bitmapWidth", c[3]);
            ReflectionHelpers.setField(activity, "previewWidth", c[4]);
            int width = ReflectionHelpers.callInstanceMethod(activity, "computeFrameSize",
                    ClassParameter.from(int.class, c[2]));
            // The case array is the failure message, so a failing row names itself.
            assertEquals(Arrays.toString(c), c[5], width);
        }
    }

    /** A camera that is busy (or whose permission is denied) when the screen starts. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open throws, so the screen never gets a camera during create.
            throw new RuntimeException("busy");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraClosesTheScreenBeforeItIsSetUp() {
        // Only create runs. The screen must already be finishing with cameraManager still null,
        // and destroy must still work with nothing set up.
        ActivityController<StickerCameraActivity> controller = Robolectric.buildActivity(StickerCameraActivity.class).create();
        assertTrue(controller.get().isFinishing());
        assertNull(ReflectionHelpers.getField(controller.get(), "cameraManager"));
        controller.destroy();
    }

    @Test
    public void theFaceDetectorSetsUpAfterTheCameraIsReleased() {
        // The screen is set up and paused before initFaceDetector is called by hand. The config it
        // builds must have a positive right edge for its region of interest.
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class).setup().pause().get();
        ReflectionHelpers.callInstanceMethod(activity, "initFaceDetector");
        com.megvii.facepp.sdk.Facepp.FaceppConfig config = ReflectionHelpers.getField(activity, "faceConfig");
        assertTrue(config.roi_right > 0);
    }

    @Test
    public void sizingAFolderLeavesNoFileOpen() throws Exception {
        File folder = Files.createTempDirectory("clips").toFile();
        for (int i = 0; i < 64; i++) {
            // Writes 64 files of 1024 bytes each, which is 64 KB in all, the size expected below.
            Files.write(new File(folder, i + ".mp4").toPath(), new byte[1024]);
        }
        // Counts this process's open file descriptors through /proc before and after. Staying
        // under 32 more after sizing 64 files shows that the sizing does not keep a file open for
        // each one it reads.
        int open = new File("/proc/self/fd").list().length;
        assertEquals(64, FileSizeCalculator.getFileSize(folder.getPath(), FileSizeCalculator.SIZETYPE_KB), 0);
        assertTrue(new File("/proc/self/fd").list().length < open + 32);
    }
}
