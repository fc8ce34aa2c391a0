/*
 * Drives captures on the sticker camera screen and follows them to the screens they lead to. Shots
 * are photos, timed shots, image-capture requests, a two-shot collage and video clips. Most tests
 * share one pattern: press the shutter through touch events, then draw a frame on the renderer by
 * hand, since the shot is taken from a rendered frame. Next, idle the main looper and read the
 * started intent with next. The captured photo lands in the static BmpData.sCameraBmp, and camera
 * settings live in static CameraSettings, so setUp calls the shared reset before each test.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.photoeditor.makeover.makeupcam.makeupeditor.CameraHost.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libmakeup.brow.GlRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.state.CameraSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Photos, collages and clips taken on the camera screen, and the screens they go on to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class CameraCaptureTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void aPhotoGoesToThePreviewAndOnToTheShareScreen() {
        // The shutter sound count is a running total, so the test checks for one more than the
        // count taken before it.
        int sounds = ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        View shutter = camera.findViewById(R.id.mCapture);
        // the shutter takes the press, so the release comes to it too
        assertTrue(touch(shutter, MotionEvent.ACTION_DOWN, 10, 10));
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        // No frame has been drawn after the release; this draw is what lets the pending shot be
        // taken, and idle then runs what it posts.
        renderer.onDrawFrame(null);
        idle();

        Intent preview = next(camera);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), preview.getStringExtra("ShareActivity"));
        // With no ratio chosen, the preview screen is told 16:9.
        assertEquals(16 / 9f, preview.getFloatExtra("pic_ratio", 0), 1e-6f);
        assertTrue(camera.isFinishing());
        // The photo handed on to the preview is 72 pixels wide here.
        assertEquals(72, BmpData.sCameraBmp.getWidth());
        assertEquals(sounds + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        // The analytics event records no filter and no sticker.
        assertTrue(logged("camera_take_photo {camera_take_photo=takephoto-filter:null-sticker:null}"));

        // The preview screen is built from the exact intent the camera started, so its extras
        // carry through to the save.
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shown.findViewById(R.id.btn_preview_save).performClick();
        Intent share = next(shown);
        ShareActivity sharing = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertFalse(sharing.isFinishing());
        // The share screen shows the saved path it was given in keyShareBmpPath.
        assertEquals(share.getStringExtra("keyShareBmpPath"),
                ((TextView) sharing.findViewById(R.id.txt_save_path)).getText().toString());
    }

    @Test
    public void inTapModeATapOnThePreviewTakesThePhoto() {
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        // Turning tap mode on makes a tap on the preview itself act as the shutter.
        tools(camera).tapModeLayout.performClick();
        View preview = camera.findViewById(R.id.rectOnCamera);
        touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(preview, MotionEvent.ACTION_UP, 100, 100);
        renderer.onDrawFrame(null);
        idle();
        assertEquals(PreviewActivity.class.getName(), next(camera).getComponent().getClassName());
    }

    @Test
    public void theTimerCyclesCountsDownAndBackCancelsIt() {
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        View timer = tools(camera).countdownLayout;
        // Each click advances the timer and shows its name: 3, 5, 7 seconds, off, then back round
        // to 3 seconds.
        String[] shown = {"Timer 3S", "Timer 5S", "Timer 7S", "Off", "Timer 3S"};
        for (String text : shown) {
            timer.performClick();
            assertEquals(text, message(camera));
        }
        assertEquals(3, CameraSettings.getSceneIndex());

        View shutter = camera.findViewById(R.id.mCapture);
        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        // The press starts a countdown shown as "3" and disables the shutter so it can't be
        // pressed twice.
        idle();
        assertEquals("3", message(camera));
        assertFalse(shutter.isEnabled());
        idleFor(1000);
        assertEquals("2", message(camera));
        // A back key press and release during the countdown cancels it instead of leaving the
        // screen.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Three more seconds cover the rest of the countdown, so a shot that was still pending
        // would have been reached.
        idleFor(3000);
        renderer.onDrawFrame(null);
        assertFalse(camera.isFinishing());
        assertNull(next(camera));
        assertTrue(shutter.isEnabled());

        // This time the countdown runs out, and the drawn frame takes the shot.
        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        idleFor(3000);
        renderer.onDrawFrame(null);
        idle();
        assertEquals(PreviewActivity.class.getName(), next(camera).getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheCountdownTakesNoShotLater() {
        // Set before the screen opens so its first shot starts with a countdown.
        CameraSettings.setSceneIndex(3);
        // The controller is kept so the test can take the screen through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<StickerCameraActivity> screen =
                Robolectric.buildActivity(StickerCameraActivity.class).setup();
        shoot(screen.get(), renderer(screen.get()));
        screen.pause().stop().destroy();
        // Four seconds outlasts the three-second countdown.
        idleFor(4000);
        // The flag the flash test waits on after a shutter press is still unset, so no shot began
        // after the screen was destroyed.
        assertFalse(StickerCameraActivity.drawBorderFlag);
    }

    @Test
    public void anImageCaptureRequestGetsThePhotoAtItsUri() {
        Uri out = Uri.parse("content://photos.test/shot.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        StickerCameraActivity camera = open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The output stream is registered before shooting so the JPEG written to the given URI is
        // captured in memory.
        shadowOf(camera.getContentResolver()).registerOutputStream(out, written);
        shoot(camera, renderer(camera));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(out, shadowOf(camera).getResultIntent().getData());
        assertTrue(camera.isFinishing());
        byte[] jpeg = written.toByteArray();
        // The JPEG written to the caller's URI decodes to a height of 128.
        assertEquals(128, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());

        // With no EXTRA_OUTPUT the photo is saved to a file named sweetpipcam.jpg, and its path
        // comes back as the result data.
        StickerCameraActivity anyPlace = open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        shoot(anyPlace, renderer(anyPlace));
        Uri kept = shadowOf(anyPlace).getResultIntent().getData();
        assertEquals("sweetpipcam.jpg", kept.getLastPathSegment());
        // The saved file is as wide as the 72-pixel capture in the first test.
        assertEquals(72, BitmapFactory.decodeFile(kept.getPath()).getWidth());
    }

    @Test
    public void aFourThreeCollageOfTwoTimedShotsWithFrameLines() throws InterruptedException {
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        camera.findViewById(R.id.camera_border).performClick();
        // The border button opens a popup whose view is read from the activity's borderPopupView
        // field.
        View popup = field(camera, "borderPopupView");
        popup.findViewById(R.id.camera_four2three_ratio_layout).performClick();
        // Choosing an interval shows "Interval 2S", the gap between the collage's two shots.
        popup.findViewById(R.id.camera_interval_layout).performClick();
        assertEquals("Interval 2S", message(camera));
        popup.findViewById(R.id.camera_frame_layout).performClick();
        GridView layouts = popup.findViewById(R.id.ly_grid);
        // The adapter builds the second layout's cell directly, and clicking it picks that
        // two-part layout.
        layouts.getAdapter().getView(1, null, layouts).performClick();
        assertTrue(bitmapShown(camera.findViewById(R.id.camera_border_top_anim)));

        shoot(camera, renderer);
        // The shutter stays disabled between the collage's timed shots.
        assertFalse(camera.findViewById(R.id.mCapture).isEnabled());
        // 2100 ms passes the two-second interval, so the second shot is due.
        idleFor(2100);
        renderer.onDrawFrame(null);
        // Waits for a started screen, however long the collage takes to build after the frame.
        until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent preview = next(camera);
        assertEquals(4 / 3f, preview.getFloatExtra("pic_ratio", 0), 1e-6f);
        Bitmap collage = BmpData.sCameraBmp;
        // 720 x 960 is the 4:3 shape chosen, held upright: 960 / 720 = 4 / 3.
        assertEquals(720, collage.getWidth());
        assertEquals(960, collage.getHeight());
        // The white middle column at x 360 is the frame line between the two halves, and x 2 is on
        // the outer frame.
        assertEquals(Color.WHITE, collage.getPixel(360, 480));
        assertEquals(Color.WHITE, collage.getPixel(2, 480));
        // each half is one shot: the red ramp of the frame rises across it
        assertTrue(Color.red(collage.getPixel(60, 480)) < Color.red(collage.getPixel(300, 480)));
        assertTrue(Color.red(collage.getPixel(420, 480)) < Color.red(collage.getPixel(660, 480)));
    }

    @Test
    public void holdingTheShutterRecordsAClipForTheVideoScreens() throws InterruptedException {
        // the host's H.264 encoder: it takes a whole 90 x 160 frame and passes it through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(90 * 160 * 4, 90 * 160 * 4, (in, out) -> out.put(in)));
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = renderer(camera);
        // A 160 x 90 preview size is added so recorded frames match the encoder's 90 x 160 buffers
        // (90 * 160 * 4 bytes at four bytes a pixel).
        shadowOf(parameters(camera)).addSupportedPreviewSize(160, 90);
        View shutter = camera.findViewById(R.id.mCapture);

        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        // Waits until recording has created the clip file, then holds only 100 ms, too short to
        // keep.
        until(() -> field(camera, "videoFile") != null && ((File) field(camera, "videoFile")).exists());
        sleep(100);
        File tooShort = field(camera, "videoFile");
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        until(() -> "Recording time is too short!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Recording time is too short!", ShadowToast.getTextOfLatestToast());
        // The too-short clip's file is deleted.
        assertFalse(tooShort.exists());
        assertFalse(camera.isFinishing());

        touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
        // A second, longer press: wait for recording to start before drawing frames into it.
        until(() -> (Boolean) field(camera, "isRecording"));
        // Draws a frame every 50 ms, up to 100 times, until the activity marks the long recording
        // as started, so the clip gets encoded frames.
        for (int i = 0; i < 100 && !(Boolean) field(camera, "longRecordStarted"); i++) {
            renderer.onDrawFrame(null);
            sleep(50);
        }
        touch(shutter, MotionEvent.ACTION_UP, 10, 10);
        until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent preview = next(camera);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(VideoShareActivity.class.getName(), preview.getStringExtra("ShareVideoActivity"));
        String clip = preview.getStringExtra("videopath");
        // More than 10 KB shows real frames were written.
        assertTrue(new File(clip).length() > 10 * 1024);
        assertTrue(camera.isFinishing());
        assertTrue(logged("camera_record_video {camera_record_video=record_video}"));

        // Gives the host's metadata retriever a 9 x 16 frame at time 1 for the clip, before the
        // video preview screen opens.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip), 1, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        VideoPreviewActivity shown = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        shown.findViewById(R.id.btn_video_next).performClick();
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, next(shown)).setup().get();
        // The video share screen shows the save_path text followed by the clip's path.
        assertEquals(share.getString(R.string.save_path) + clip,
                ((TextView) share.findViewById(R.id.txt_save_path)).getText().toString());
    }

    @Test
    public void aSecondRecordingToggleFinishesTheClipForTheVideoPreview() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(90 * 160 * 4, 90 * 160 * 4, (in, out) -> out.put(in)));
        StickerCameraActivity camera = open();
        GPUStickerImage renderer = field(camera, "stickerImage");
        // These fields are set by reflection, since no shutter press ran to fill them before
        // toggleRecording uses them.
        ReflectionHelpers.setField(camera, "videoFile", new File(camera.getCacheDir(), "clip.mp4"));
        ReflectionHelpers.setField(camera, "previewSize", parameters(camera).getPreviewSize());
        ReflectionHelpers.callInstanceMethod(camera, "toggleRecording");
        // The first toggle starts recording and the second finishes it.
        ReflectionHelpers.callInstanceMethod(camera, "toggleRecording");
        // A stop is refused once the second toggle has already stopped recording.
        assertFalse(renderer.stopRecording(false));
        assertEquals(VideoPreviewActivity.class.getName(), next(camera).getComponent().getClassName());
    }

    @Test
    public void theCameraSettingsScreenSetsMirrorDateAndShutterSound() {
        StickerCameraActivity camera = open();
        // Opening settings is logged as a tool click and starts the settings screen.
        tools(camera).settingLayout.performClick();
        assertTrue(logged("camera_item_click {camera_item_click=setting}"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(camera)).setup().get();
        // Each click toggles one setting: front mirror, time stamp, shutter sound; a fresh camera
        // screen below shows the new values are kept.
        settings.findViewById(R.id.txt_setting_frontmirror).performClick();
        settings.findViewById(R.id.txt_setting_time_stamp).performClick();
        settings.findViewById(R.id.txt_setting_shutter_sound).performClick();

        int sounds = ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
        StickerCameraActivity again = open();
        shoot(again, renderer(again));
        Intent preview = next(again);
        // With the time stamp on, the preview is told "open".
        assertEquals("open", preview.getStringExtra("time_state"));
        // The count has not grown: the shutter sound is off.
        assertEquals(sounds, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        // the front camera's shot is turned back unmirrored: the ramp falls from left to right
        Bitmap shot = BmpData.sCameraBmp;
        assertTrue(Color.red(shot.getPixel(5, 64)) > Color.red(shot.getPixel(66, 64)));
    }

    private static boolean bitmapShown(View image) {
        // Assumes the view is an ImageView; a drawable means an image is set.
        return ((android.widget.ImageView) image).getDrawable() != null;
    }

    private static boolean logged(String event) {
        // Matches the whole message of a log line under the MobclickAgent tag.
        return ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals(event));
    }
}
