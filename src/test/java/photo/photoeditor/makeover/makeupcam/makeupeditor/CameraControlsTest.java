/*
 * Drives each tool on the sticker camera screen and checks its effect on the Camera.Parameters,
 * the views, or the next started activity. Before a tool is used, the values it needs are declared
 * on the parameters: flash modes, preview sizes, focus modes, zoom, white balance, exposure range.
 * Several tests open a second screen to show a choice made on the first is kept through
 * CameraSettings: grid lines, tap mode, first-run hints. setUp calls the shared reset so each test
 * starts from the same settings.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.photoeditor.makeover.makeupcam.makeupeditor.CameraHost.*;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libmakeup.brow.GlRecorder;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The camera screen's tools: flash, camera switch, ratio and layouts, grid, focus, zoom, exposure, and where it leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class CameraControlsTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void theBackFlashCyclesAndLightsTheShotWhileTheFrontScreenBrightens() throws InterruptedException {
        CameraSettings.setAutoFocus(false);
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        // Without these declared modes the flash clicks would have nothing to switch to.
        shadowOf(parameters(camera)).setSupportedFlashModes("auto", "on", "off", "torch");
        View flash = tools(camera).flashLayout;
        // Each row is the message shown and the flash mode after one click. The fourth click shows
        // "Flash on" but leaves the mode off until a shot.
        String[][] cycle = {{"Flash on", "auto"}, {"Torch", "torch"}, {"Off", "off"}, {"Flash on", "off"}};
        for (String[] step : cycle) {
            flash.performClick();
            assertEquals(step[0], message(camera));
            assertEquals(step[1], parameters(camera).getFlashMode());
        }
        View shutter = camera.findViewById(R.id.mCapture);
        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        // With "Flash on" chosen, pressing the shutter turns the torch on first.
        assertEquals("torch", parameters(camera).getFlashMode());
        until(() -> StickerCameraActivity.drawBorderFlag);
        renderer.onDrawFrame(null);
        idle();
        // After the shot the flash goes back off.
        assertEquals("off", parameters(camera).getFlashMode());
        assertEquals(PreviewActivity.class.getName(), next(camera).getComponent().getClassName());

        CameraSettings.setAutoFocus(true);
        // This second screen is opened with auto focus on, and its flash control changes the
        // window brightness instead of a flash mode.
        StickerCameraActivity front = open();
        tools(front).flashLayout.performClick();
        // The first click drives the screen to full brightness, and the second hands brightness
        // back to the system.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, front.getWindow().getAttributes().screenBrightness, 0);
        tools(front).flashLayout.performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, front.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void switchingCamerasLeavesTheFlashBehindAndPausesSwipesForASecond() {
        CameraSettings.setAutoFocus(false);
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        shadowOf(parameters(camera)).setSupportedFlashModes("auto", "on", "off", "torch");
        tools(camera).flashLayout.performClick();
        // The camera is switched after turning the back flash on.
        camera.findViewById(R.id.ly_camera_topbar_switch).performClick();
        renderer.onDrawFrame(null);
        assertTrue(controller(camera).isFrontCamera());
        // After the switch and a drawn frame, the front camera is open and previewing, and auto
        // focus is set.
        assertTrue(shadowOf(controller(camera).camera).isPreviewing());
        assertTrue(CameraSettings.isAutoFocus());
        View preview = camera.findViewById(R.id.rectOnCamera);
        swipe(preview);
        // A swipe right from x 360 to 660 straight after the switch changes nothing: the last
        // message still reads "Flash on".
        assertEquals("Flash on", message(camera));
        idleFor(1000);
        swipe(preview);
        // A second later swipes work again, and the same swipe shows "Grace".
        assertEquals("Grace", message(camera));
        // the back camera's flash is off: the front camera shoots at once
        shoot(camera, renderer);
        assertEquals(PreviewActivity.class.getName(), next(camera).getComponent().getClassName());
    }

    @Test
    public void theRatioPickerResizesThePreviewAndPicksLayouts() {
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        // 800 x 600 is the 4:3 size the preview can switch to.
        shadowOf(parameters(camera)).addSupportedPreviewSize(800, 600);
        camera.findViewById(R.id.ly_camera_topbar_radio).performClick();
        // Lets the ratio popup show; its list is read from the cameraRadioView field.
        idleFor(100);
        RecyclerView radios = ((View) field(camera, "cameraRadioView")).findViewById(R.id.recycler_view);
        View main = camera.findViewById(R.id.ly_main);

        pick(radios, 1);
        // Choice 1 is 4:3 and makes the preview 960 tall: the 720-pixel-wide screen (360 dp at
        // xhdpi) times 4 / 3.
        assertEquals(960, main.getLayoutParams().height);
        assertEquals(FrameShape.RECTANGLE, field(camera, "frameShape"));
        renderer.onDrawFrame(null);
        idle();
        // After a drawn frame the controller uses the 800-wide preview size declared above.
        assertEquals(800, controller(camera).frameWidth);

        pick(radios, 2);
        assertEquals(FrameShape.SQUARE, field(camera, "frameShape"));
        // Square framing sets the top shade to 120 pixels.
        assertEquals(120, camera.findViewById(R.id.top_shade).getLayoutParams().height);

        // Choice 4 picks the left-right two-shot layout and shows its border image.
        pick(radios, 4);
        assertEquals(BorderType.TWO_LEFT_RIGHT, field(camera, "borderType"));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ly_camera_border_anim).getVisibility());
        assertNotNull(((android.widget.ImageView) camera.findViewById(R.id.camera_border_top_anim)).getDrawable());

        pick(radios, 0);
        pick(radios, 0);
        // Back to full screen, the preview is 1280 tall: 640 dp at xhdpi.
        assertEquals(1280, main.getLayoutParams().height);
        assertEquals(FrameShape.FULLSCREEN, field(camera, "frameShape"));
        assertEquals(BorderType.ONE_SINGLE_RECTANGLE, field(camera, "borderType"));
    }

    @Test
    public void gridLinesChosenInTheToolsShowOnTheNextCameraScreen() {
        StickerCameraActivity camera = open();
        // The "more" button shows the tools view in the borderPopupWindow popup.
        camera.findViewById(R.id.ly_camera_topbar_more).performClick();
        android.widget.PopupWindow popup = field(camera, "borderPopupWindow");
        assertTrue(popup.isShowing());
        assertEquals(tools(camera), popup.getContentView());
        tools(camera).gridLineLayout.performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.grid_line_layout).getVisibility());

        StickerCameraActivity again = open();
        // The grid choice carries over to a newly opened screen.
        assertEquals(View.VISIBLE, again.findViewById(R.id.grid_line_layout).getVisibility());
        tools(again).gridLineLayout.performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.grid_line_layout).getVisibility());
        // Turning the grid off does not touch the flash setting.
        assertFalse(CameraSettings.isFlashOn());
    }

    @Test
    public void aTapFocusesThereAndTapModeIsKept() {
        StickerCameraActivity camera = open();
        // One focus area and an auto mode are declared so a tap can set a focus area.
        shadowOf(parameters(camera)).setMaxNumFocusAreas(1);
        shadowOf(parameters(camera)).setSupportedFocusModes("auto", "continuous-picture");
        // The filter bar is opened first; the tap below closes it as well as focusing.
        camera.findViewById(R.id.camera_filter).performClick();
        View preview = camera.findViewById(R.id.rectOnCamera);
        tap(preview, preview.getWidth() / 2f, preview.getHeight() / 2f);
        // The centre of the view maps to 0, 0 in the -1000..1000 focus-area range, with an area
        // reaching 300 each way.
        assertEquals(new Rect(-300, -300, 300, 300), parameters(camera).getFocusAreas().get(0).rect);
        assertFalse((Boolean) field(camera, "filterBarShown"));
        // the front camera's image is turned a quarter and mirrored: the view's top left is the
        // sensor's far corner
        tap(preview, 0, 0);
        // The area stops at 1000, the edge of the range, so it is 300 wide instead of 600.
        assertEquals(new Rect(700, 700, 1000, 1000), parameters(camera).getFocusAreas().get(0).rect);

        tools(camera).tapModeLayout.performClick();
        // Turning tap mode on switches to continuous focus and asks the camera to focus.
        assertEquals("continuous-picture", parameters(camera).getFocusMode());
        assertTrue(shadowOf(controller(camera).camera).hasRequestedAutoFocus());
        StickerCameraActivity again = open();
        // The new screen opens with tap mode already on.
        assertTrue((Boolean) field(again, "isTapMode"));
        // with no camera open the mode is only kept, for the next open to apply
        controller(again).release();
        tools(again).tapModeLayout.performClick();
        tools(again).tapModeLayout.performClick();
        // Two toggles with no camera leave the mode where it was.
        assertTrue((Boolean) field(again, "isTapMode"));
    }

    @Test
    public void pinchingZoomsInStepsUpToTheLimit() {
        StickerCameraActivity camera = open();
        // Zoom support and a limit of 4 are set as raw parameter values.
        parameters(camera).set("zoom-supported", "true");
        parameters(camera).set("max-zoom", 4);
        View preview = camera.findViewById(R.id.rectOnCamera);
        touch(preview, MotionEvent.ACTION_DOWN, 300, 600);
        // The second finger goes down 100 pixels from the first, at pointer index 1 packed into
        // the action.
        preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        int[] spreads = {110, 130, 160, 190, 120};
        // Zoom for each spread, compared with the starting 100: 110 leaves 0, 130 gives 2, 160
        // gives 4, 190 stays at the limit 4, and 120 drops back to 2.
        int[] zooms = {0, 2, 4, 4, 2};
        for (int i = 0; i < spreads.length; i++) {
            preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spreads[i]));
            assertEquals(zooms[i], parameters(camera).getZoom());
        }
    }

    @Test
    public void theAdjustPopupSetsWhiteBalanceAndExposure() {
        StickerCameraActivity camera = open();
        Camera.Parameters parameters = parameters(camera);
        parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        parameters.set("max-exposure-compensation", 12);
        // Exposure compensation may run from -12 to 12.
        parameters.set("min-exposure-compensation", -12);
        camera.findViewById(R.id.camera_adjust_img_ly).performClick();
        idleFor(100);
        View adjust = field(camera, "adjustView");
        assertEquals(View.GONE, adjust.findViewById(R.id.camera_iso_layout).getVisibility());
        // Incandescent is not in the white balance list set above, so its button is hidden.
        assertEquals(View.GONE, adjust.findViewById(R.id.adjust_camera_wb_incandescent).getVisibility());
        View daylight = adjust.findViewById(R.id.adjust_camera_wb_daylight);
        daylight.performClick();
        // The daylight button sets that mode and marks itself selected.
        assertEquals("daylight", parameters(camera).getWhiteBalance());
        assertTrue(daylight.isSelected());

        SeekBar exposure = adjust.findViewById(R.id.camera_adjust_seekbar);
        TextView value = adjust.findViewById(R.id.num_tv);
        // A quarter of the way along gives -6, and three quarters gives 6, symmetric around the
        // middle of the range.
        exposure.setProgress(25);
        assertEquals(-6, parameters(camera).getExposureCompensation());
        assertEquals("-6", value.getText().toString());
        int left = ((ViewGroup.MarginLayoutParams) value.getLayoutParams()).leftMargin;
        exposure.setProgress(75);
        assertEquals(6, parameters(camera).getExposureCompensation());
        assertEquals("6", value.getText().toString());
        // the value follows the thumb along the bar (20 dp in from either end)
        int track = exposure.getWidth() - 2 * org.photoart.lib.util.ScreenUtils.dip2px(camera, 20);
        // From 25 to 75 is half the bar, so the label moves half the track, within one pixel.
        assertEquals(track / 2, ((ViewGroup.MarginLayoutParams) value.getLayoutParams()).leftMargin - left, 1);
    }

    @Test
    public void aCameraWithoutWhiteBalanceModesHidesThatControl() {
        StickerCameraActivity camera = open();
        camera.findViewById(R.id.camera_adjust_img_ly).performClick();
        idleFor(100);
        View adjust = field(camera, "adjustView");
        // With no white balance values set on the parameters, the whole white balance row is
        // hidden.
        assertEquals(View.GONE, adjust.findViewById(R.id.camera_wb_layout).getVisibility());
    }

    @Test
    public void albumAndGalleryButtonsOpenThePhotoSelectors() {
        StickerCameraActivity camera = open();
        camera.findViewById(R.id.ly_camera_topbar_album).performClick();
        Intent album = next(camera);
        assertEquals(MySinglePhotoSelectorActivity.class.getName(), album.getComponent().getClassName());
        // The album selector is told it was opened from the camera, and the camera screen closes.
        assertTrue(album.getBooleanExtra("from_camera", false));
        assertTrue(camera.isFinishing());

        StickerCameraActivity other = open();
        other.findViewById(R.id.camera_select_photo).performClick();
        Intent gallery = next(other);
        assertEquals(CameraPhotoSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery selector gets the class names of the preview and share screens to go on to.
        assertEquals(PreviewActivity.class.getName(), gallery.getStringExtra("PreviewActivity"));
        assertEquals(ShareActivity.class.getName(), gallery.getStringExtra("ShareActivity"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void backButtonAndBackKeyGoHome() {
        StickerCameraActivity camera = open();
        camera.findViewById(R.id.ly_camera_topbar_back).performClick();
        Intent home = next(camera);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Going home from the camera sets the "shared" extra.
        assertTrue(home.getBooleanExtra("shared", false));
        assertTrue(camera.isFinishing());

        StickerCameraActivity other = open();
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back key press alone, without the release, is enough to go home.
        assertTrue(next(other).getBooleanExtra("shared", false));
    }

    @Test
    public void firstRunHintsShowOnce() {
        StickerCameraActivity camera = open();
        View prompt = camera.findViewById(R.id.prompt_msg_id);
        // On the first open the prompt, the filter hint and the no-face tips are all shown.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        ViewGroup hints = camera.findViewById(R.id.filter_next_hint_container);
        assertTrue(hints.getChildAt(0) instanceof FilterNextHintView);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ly_noface_tips).getVisibility());
        // After 3.5 seconds the prompt has hidden itself.
        idleFor(3500);
        assertEquals(View.GONE, prompt.getVisibility());

        StickerCameraActivity again = open();
        // A second open shows neither the prompt nor the filter hint.
        assertEquals(View.GONE, again.findViewById(R.id.prompt_msg_id).getVisibility());
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.filter_next_hint_container)).getChildCount());
    }

    private static void pick(RecyclerView list, int position) {
        // The row must already be laid out; findViewHolderForAdapterPosition gives null for rows
        // not bound yet.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void swipe(View view) {
        // A 300-pixel move to the right on one line, with no move events between down and up.
        touch(view, MotionEvent.ACTION_DOWN, 360, 600);
        touch(view, MotionEvent.ACTION_UP, 660, 600);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers on a line, spread apart. */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The two pointers need different ids: the first keeps the default 0.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 300;
        // Both fingers lie on y 600, with the second spread pixels to the right of the first at x
        // 300.
        at[1].x = 300 + spread;
        at[0].y = at[1].y = 600;
        // Builds a two-pointer event with precision 1 on both axes and no meta state, flags or
        // edges.
        return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
