package meltavik.best.libfacestickercamera.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.megvii.facepp.sdk.Facepp;
import com.miribex.libbeautycommon.data.BmpData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import meltavik.best.libfacestickercamera.GlProbe;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.facemesh.FacePoints2;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.utils.BitmapLoader;
import meltavik.best.libfacestickercamera.view.CameraToolsView;

/**
 * The library camera screen on the shadow camera (a back camera at 90 degrees, a front one at
 * 270), its GL renderer driven by hand as the host has no GL thread to draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlProbe.class, GlProbe.Uploads.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class StickerCameraActivityTest {

    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        CameraSettings.setAutoFocus(true);
        CameraSettings.setFlashOn(false);
        CameraSettings.setSceneIndex(0);
        Arrays.fill(FacePoints2.tempQuad1, 0);
        BmpData.sCameraBmp = null;
        GlProbe.reset();
    }

    @After
    public void tearDown() {
        Facepp.revokeLicenseForTest();
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    private static CameraController controller(StickerCameraActivity activity) {
        return ReflectionHelpers.getField(activity, "cameraManager");
    }

    /** The preview's renderer with a 72 x 128 surface, one frame drawn. */
    private static GPUStickerImage surface(StickerCameraActivity activity) {
        GPUStickerImage renderer = ReflectionHelpers.getField(activity.findViewById(R.id.camera_preview), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 72, 128);
        renderer.onDrawFrame(null);
        return renderer;
    }

    @Test
    public void opensPreviewsAndFeedsTheFaceToTheBeautyFilters() throws InterruptedException {
        Facepp.grantLicenseForTest(System.currentTimeMillis() + 60_000);
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        CameraController controller = controller(activity);
        GPUStickerImage renderer = surface(activity);

        assertTrue(controller.isFrontCamera());
        assertTrue(shadowOf(controller.camera).isPreviewing());
        assertEquals(0.6f, GlProbe.uniform("smoothLevel")[0], 1e-6f);

        byte[] frame = new byte[controller.frameWidth * controller.frameHeight * 3 / 2];
        for (int i = 0; i < 200 && FacePoints2.tempQuad1[0] == 0; i++) {
            shadowOf(controller.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        renderer.onDrawFrame(null);

        assertEquals(View.GONE, activity.findViewById(R.id.ly_noface_tips).getVisibility());
        float[] eyes = FacePoints2.tempQuad1;
        // the pupils (landmarks 105, 104; y down) reach the shader in texture terms (y up)
        assertArrayEquals(new float[]{eyes[0], 1 - eyes[1]}, GlProbe.uniform("leftEyeCenter"), 1e-6f);
        assertArrayEquals(new float[]{eyes[2], 1 - eyes[3]}, GlProbe.uniform("rightEyeCenter"), 1e-6f);
        assertTrue(eyes[0] > 0 && eyes[0] != eyes[2]);
        assertEquals(0.08f, GlProbe.uniform("eyeScale")[0], 0);
        assertEquals(1f, GlProbe.uniform("faceCount")[0], 0);
        assertEquals(0.4f, GlProbe.uniform("ratio")[0], 0);
        float[] slim = GlProbe.uniform("location");
        assertEquals(24, slim.length);
        for (float v : slim) {
            assertTrue(v > 0 && v < 1);
        }
    }

    @Test
    public void shutterTakesAPhotoAndGoesBackToThePreview() {
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        GPUStickerImage renderer = surface(activity);
        View shutter = activity.findViewById(R.id.mCapture);

        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(shutter.isEnabled());
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(72, BmpData.sCameraBmp.getWidth());
        assertEquals(128, BmpData.sCameraBmp.getHeight());
        Bitmap kept = BitmapLoader.loadBitmap(activity.getOriginalImageName());
        assertEquals(72, kept.getWidth());
        assertEquals(128, kept.getHeight());
        assertTrue(shutter.isEnabled());
        assertTrue(activity.findViewById(R.id.camera_border).isEnabled());
        assertTrue(shadowOf(controller(activity).camera).isPreviewing());
    }

    @Test
    public void gridLinesChosenInTheToolsShowOnTheNextCameraScreen() {
        ActivityController<StickerCameraActivity> first = Robolectric.buildActivity(StickerCameraActivity.class).setup();
        CameraToolsView tools = ReflectionHelpers.getField(first.get(), "cameraTools");
        tools.gridLineLayout.performClick();
        first.pause().stop().destroy();

        StickerCameraActivity second = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.grid_line_layout).getVisibility());
        ((CameraToolsView) ReflectionHelpers.getField(second, "cameraTools")).gridLineLayout.performClick();
        assertEquals(View.INVISIBLE, second.findViewById(R.id.grid_line_layout).getVisibility());
        assertFalse(CameraSettings.isFlashOn());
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
                {BorderType.ONE_SINGLE_RECTANGLE, FrameShape.RECTANGLE, 1, 1080, 1080, 540},
                {BorderType.ONE_SINGLE_SQUARE, FrameShape.SQUARE, 1, 1080, 1080, 1080},
                {BorderType.SIX_GRID, FrameShape.SQUARE, 5, 1080, 1080, 540},
        };
        for (Object[] c : cases) {
            border.update(0, 0, (BorderType) c[0]);
            ReflectionHelpers.setField(activity, "frameShape", c[1]);
            ReflectionHelpers.setField(activity, "bitmapWidth", c[3]);
            ReflectionHelpers.setField(activity, "previewWidth", c[4]);
            int width = ReflectionHelpers.callInstanceMethod(activity, "computeFrameSize",
                    ClassParameter.from(int.class, c[2]));
            assertEquals(Arrays.toString(c), c[5], width);
        }
    }
}
