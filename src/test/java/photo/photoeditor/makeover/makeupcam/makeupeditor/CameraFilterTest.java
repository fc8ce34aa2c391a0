/*
 * Drives the camera screen on the host and checks what reaches the preview's filter chain, its
 * shader uniforms and the screen's message text. Each test opens a fresh activity after reset has
 * restored the process-wide camera settings. A setting changed within a test, such as the
 * vignette, the filter type or the beauty state, is seen by a second open in that same test. The
 * chain is read as an ordered list: slot 0 draws the camera image, slot 1 holds the chosen colour
 * filter, and the slots after it vary with the settings. Uniforms are read only after a frame has
 * been drawn.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.photoeditor.makeover.makeupcam.makeupeditor.CameraHost.*;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.megvii.facepp.sdk.Facepp;
import com.miribex.libmakeup.brow.GlRecorder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.SkinSmoothFilter;
import meltavik.best.libfacestickercamera.filter.effect.LuminanceWeightFilter;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.facemesh.FacePoints2;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarTheme2View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The camera screen's preview: its filter chain, the face filters and the filter and beauty tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class CameraFilterTest {

    // The settings, cached folders, face points and recorded uniforms are statics that outlive a
    // test, so they are cleared here. Without this, a vignette or filter type left over from an
    // earlier test would change the chain sizes and slots asserted below.
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void previewsTheFrontCameraThroughTheFilterChain() {
        StickerCameraActivity camera = open();
        // Creating the 72 x 128 surface and drawing one frame pushes the uniforms into the
        // recorder, and the smoothLevel check below reads them.
        renderer(camera);
        assertTrue(controller(camera).isFrontCamera());
        assertTrue(shadowOf(controller(camera).camera).isPreviewing());
        // With reset's defaults there are four stages: the camera drawer, the colour filter,
        // luminance weighting and skin smoothing, with no vignette.
        List<GPUImageFilter> chain = chain(camera);
        assertEquals(4, chain.size());
        assertTrue(chain.get(0) instanceof GPUImageCameraDrawerFilter);
        // the filter kept across visits (the romance curve) works on the camera image
        assertSame(field(camera, "currentFilter"), chain.get(1));
        assertTrue(chain.get(2) instanceof LuminanceWeightFilter);
        assertTrue(chain.get(3) instanceof SkinSmoothFilter);
        assertEquals(0.6f, GlRecorder.uniform("smoothLevel")[0], 1e-6f);
        assertEquals("Original", message(camera));
        // The screen's entry is logged as an event whose parameter names camera as the source.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.msg.equals("enter_camera {enter_camera=camera}")));
    }

    @Test
    public void aFaceOnTheBackCameraReachesTheSlimAndEyeFilters() throws InterruptedException {
        // With autofocus off and a license that expires 60 000 ms from now, the screen opens on
        // the back camera, as asserted below.
        CameraSettings.setAutoFocus(false);
        Facepp.grantLicenseForTest(System.currentTimeMillis() + 60_000);
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        assertFalse(controller(camera).isFrontCamera());

        // The buffer is sized for a 4:2:0 frame: width times height luma bytes plus half as many
        // chroma bytes, so a 640 x 480 preview gives 460 800 bytes.
        byte[] frame = new byte[controller(camera).frameWidth * controller(camera).frameHeight * 3 / 2];
        // Detection runs on the app's worker threads. So a frame is fed and the main looper is
        // idled every 10 ms until the first pupil x becomes non-zero, giving up after 2000 tries,
        // about 20 s. Reset zeroes tempQuad1, so a value from an earlier test cannot end the loop
        // early.
        for (int i = 0; i < 2000 && FacePoints2.tempQuad1[0] == 0; i++) {
            shadowOf(controller(camera).camera).invokePreviewCallback(frame);
            sleep(10);
        }
        // A new frame is drawn so that the uniforms set from the detected points are recorded
        // before they are read.
        renderer.onDrawFrame(null);

        assertEquals(View.GONE, camera.findViewById(R.id.ly_noface_tips).getVisibility());
        float[] eyes = FacePoints2.tempQuad1;
        // the pupils (landmarks 105, 104; y down) reach the shader in texture terms (y up)
        assertArrayEquals(new float[]{eyes[0], 1 - eyes[1]}, GlRecorder.uniform("leftEyeCenter"), 1e-6f);
        assertArrayEquals(new float[]{eyes[2], 1 - eyes[3]}, GlRecorder.uniform("rightEyeCenter"), 1e-6f);
        assertEquals(0.08f, GlRecorder.uniform("eyeScale")[0], 0);
        float[] slim = GlRecorder.uniform("location");
        // The 24 floats are twelve x,y pairs, and the last pair, slim[22] and slim[23], is the
        // nose tip.
        assertEquals(24, slim.length);
        // slim points, as the landmarks, are mapped for the back camera: the nose tip (46) ...
        assertArrayEquals(new float[]{FacePoints2.vecAh[0], 1 - FacePoints2.vecAh[1]},
                new float[]{slim[22], slim[23]}, 1e-6f);
        // ... and jaw point 4 on the side of pupil 104, not mirrored
        assertEquals(eyes[2] < 0.5f, slim[0] < 0.5f);
        // In the back-camera chain the face location filter sits at slot 3, the slot that skin
        // smoothing held in the front-camera chain.
        assertEquals(3, chain(camera).indexOf(field(camera, "faceLocationFilter")));
    }

    @Test
    public void vignetteToggleIsKeptAndRebuildsTheChain() {
        StickerCameraActivity camera = open();
        // The vignette tool is a toggle kept in the process-wide settings, and the mirrored flag
        // is asserted to follow it in both directions.
        tools(camera).vignetteLayout.performClick();
        assertTrue(chain(camera).get(2) instanceof GPUImageVignetteFilter);
        assertTrue(CameraSettings.isMirrored());

        // A second activity in the same test starts with the vignette already in slot 2, because
        // the setting outlived the first activity.
        StickerCameraActivity again = open();
        assertTrue(chain(again).get(2) instanceof GPUImageVignetteFilter);
        tools(again).vignetteLayout.performClick();
        assertFalse(CameraSettings.isMirrored());
        // The whole chain is scanned rather than slot 2 alone, since once the vignette is removed
        // another stage can take that slot.
        for (GPUImageFilter filter : chain(again)) {
            assertFalse(filter instanceof GPUImageVignetteFilter);
        }
    }

    @Test
    public void swipesStepThroughTheFiltersAndTheChoiceStaysInTheChain() {
        StickerCameraActivity camera = open();
        View preview = camera.findViewById(R.id.rectOnCamera);
        // The swipe sends only a down and an up, 300 px apart along x. From the unfiltered entry,
        // one positive swipe reaches Grace, whose stored type is SURI.
        swipe(preview, 300);
        assertEquals("Grace", message(camera));
        assertEquals(GPUFilterType.SURI, CameraSettings.getFilterType());
        GPUImageFilter grace = field(camera, "currentFilter");
        assertSame(grace, chain(camera).get(1));
        // Two steps back from Grace pass Original and reach Taylor, the filter before Original in
        // the stepping order.
        swipe(preview, -300);
        swipe(preview, -300);
        assertEquals("Taylor", message(camera));
        GPUImageFilter taylor = chain(camera).get(1);
        assertNotEquals(grace, taylor);
        // Each change of filter replaces slot 1 in place, so the chain stays at four stages.
        assertEquals(4, chain(camera).size());

        tools(camera).vignetteLayout.performClick();
        // Rebuilding the chain for the vignette keeps the same Taylor filter object instead of
        // creating a new one.
        assertSame(taylor, chain(camera).get(1));
    }

    @Test
    public void theFilterBarPicksAFilter() {
        StickerCameraActivity camera = open();
        camera.findViewById(R.id.camera_filter).performClick();
        ViewGroup toolbar = camera.findViewById(R.id.toolbar);
        // The filter button fills the toolbar with a filter bar set to the activity's barHeight.
        // The bar's first child's first child is the row of items, and the item at index 2 is
        // Taylor.
        FilterBarTheme2View bar = (FilterBarTheme2View) toolbar.getChildAt(0);
        assertEquals(field(camera, "barHeight"), (Object) bar.getLayoutParams().height);
        ViewGroup row = (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        row.getChildAt(2).performClick();
        assertEquals("Taylor", message(camera));
        assertEquals(GPUFilterType.TAYLOR, CameraSettings.getFilterType());
        assertSame(field(camera, "currentFilter"), chain(camera).get(1));
        assertEquals(4, chain(camera).size());
        // A pick from the bar logs the item-click event with bottom_filter as its source.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.msg.equals("camera_item_click {camera_item_click=bottom_filter}")));
    }

    @Test
    public void randomFiltersNeverRepeatAndReachEveryFilter() {
        StickerCameraActivity camera = open();
        Set<String> seen = new HashSet<>();
        String last = null;
        // Forty presses of the random-filter button. Last starts as null, so the first press
        // always passes, and every later name must differ from the one before it.
        for (int i = 0; i < 40; i++) {
            camera.findViewById(R.id.camera_random_filter).performClick();
            String name = message(camera);
            assertNotEquals(last, name);
            assertSame(field(camera, "currentFilter"), chain(camera).get(1));
            seen.add(last = name);
        }
        // Exactly three distinct names appear across the 40 presses.
        assertEquals(3, seen.size());
    }

    @Test
    public void theBeautyToolTurnsWhiteningAndSmoothingOffAndOn() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3_000_000_000L;
        // The activity service's shadow reports 3 000 000 000 bytes of total memory before the
        // screen opens, and the beauty tool is asserted clickable under that report.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        StickerCameraActivity camera = open();
        assertTrue(tools(camera).beautyLayout.isClickable());
        tools(camera).beautyLayout.performClick();
        // Turning beauty off shrinks the chain from four stages to two, and the guide flag is
        // cleared as well.
        assertEquals(2, chain(camera).size());
        assertFalse(CameraSettings.isShowGuide());

        // The off state carries into a new activity, which shows the off bitmap. Clicking again
        // restores four stages and the on bitmap.
        StickerCameraActivity again = open();
        assertEquals(2, chain(again).size());
        assertSame(field(again, "beautyOffBitmap"), bitmap(tools(again).beautyIcon));
        tools(again).beautyLayout.performClick();
        assertEquals(4, chain(again).size());
        assertSame(field(again, "beautyOnBitmap"), bitmap(tools(again).beautyIcon));
    }

    @Test
    public void theBeautyBarSetsTheSmoothingAndWhiteningLevel() {
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        camera.findViewById(R.id.btn_bottom_beauty).performClick();
        // Advancing the looper by 500 ms lets whatever the click posted run before the bar's views
        // are read.
        idleFor(500);
        View bar = ((ViewGroup) camera.findViewById(R.id.toolbar)).getChildAt(0);
        // The beauty bar's container takes the same barHeight as the filter bar.
        assertEquals(field(camera, "barHeight"), (Object) bar.findViewById(R.id.ly_container).getLayoutParams().height);
        RecyclerView levels = bar.findViewById(R.id.recyclerview);
        // Adapter position 5 is the level that sets smoothLevel to 1 and myRatio to 0.77, which
        // are read after a new frame is drawn.
        levels.findViewHolderForAdapterPosition(5).itemView.performClick();
        renderer.onDrawFrame(null);
        assertEquals(1f, GlRecorder.uniform("smoothLevel")[0], 1e-6f);
        assertEquals(0.77f, GlRecorder.uniform("myRatio")[0], 1e-6f);
    }

    // Sends a down at x 360 and an up at 360 + dx on the same row, with no move events in between.
    // For example, dx 300 ends at x 660 and dx -300 ends at x 60.
    private static void swipe(View view, float dx) {
        touch(view, MotionEvent.ACTION_DOWN, 360, 600);
        touch(view, MotionEvent.ACTION_UP, 360 + dx, 600);
    }

    // Reads the bitmap behind an image view's drawable. The cast throws ClassCastException if the
    // drawable is not a BitmapDrawable.
    private static android.graphics.Bitmap bitmap(android.widget.ImageView view) {
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
