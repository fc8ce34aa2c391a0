/*
 * Robolectric tests for the single-photo picker and its camera variant. Setup writes a known JPEG
 * into the DCIM Camera folder. Each test opens a screen through open(), which runs the activity to
 * resumed and drains the main looper. It then reads the grid's photo cells with cells() and checks
 * the next started screen with assertStarted(). The tests cover picking into the editor or the
 * preview, the system camera and gallery round trips, a thumbnail that loads later, the ad row
 * types, the folder list with back handling, and a filled ad banner.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.BmpData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.photoart.lib.view.PhotoListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.syneno.libadphotoselect.ModelAssetCopier;
import org.syneno.libadphotoselect.photoselect.BaseSingleSelectActivity;
import org.syneno.libadphotoselect.photoselect.PhotoGalleryAdapter;
import org.syneno.libadphotoselect.view.PhotoItemView2;

@RunWith(RobolectricTestRunner.class)
public class MySinglePhotoSelectorActivityTest {
    /**
     * The JPEG written before each test. The grid's photo cell and the gallery-pick results point
     * at this file.
     */
    private File photo;

    @Before
    public void photosOnTheDevice() throws Exception {
        // Runs at the start of setup, before the photo is written and before any picker is opened
        // in the test.
        HostStatics.forgetCachedFolders();
        ModelAssetCopier.copyModelAssets(RuntimeEnvironment.getApplication());
        // jpeg() writes a 200x100 image. The pick test's check that sCameraBmp is 200 wide relies
        // on this size.
        photo = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg"));
    }

    @Test
    public void listsTheExampleFacesAndGalleryPhotosAndAPickOpensTheEditor() {
        MySinglePhotoSelectorActivity picker = open(MySinglePhotoSelectorActivity.class);
        // The static list holds two entries and the grid shows three photo cells, with the DCIM
        // photo last at index 2.
        assertEquals(2, BaseSingleSelectActivity.mediaItems.size());
        List<PhotoItemView2> cells = cells(picker);
        assertEquals(3, cells.size());
        assertEquals(photo.getPath(), cells.get(2).getDataItem().getPath());

        // A click on the photo cell must start the editor, leave the decoded bitmap in the shared
        // BmpData.sCameraBmp (200 px wide, as written in setup) and finish the picker.
        cells.get(2).performClick();
        assertStarted(picker, MakeUpActivity.class);
        assertEquals(200, BmpData.sCameraBmp.getWidth());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theCamerasGalleryHandsAPickToThePreviewAndBackReturnsToTheCamera() {
        // open() accepts any picker subclass, so the camera variant goes through the same setup
        // and idle steps.
        MySinglePhotoSelectorActivity picker = open(CameraPhotoSelectorActivity.class);
        assertEquals(View.GONE, picker.findViewById(R.id.single_select_tools_bar).getVisibility());
        cells(picker).get(0).performClick();
        Intent preview = assertStarted(picker, PreviewActivity.class);
        // pic_ratio must equal height over width of whatever bitmap the click loaded into
        // sCameraBmp, within 0.001. The extra is read with a default of 0, so a missing extra
        // fails here.
        assertEquals(BmpData.sCameraBmp.getHeight() / (float) BmpData.sCameraBmp.getWidth(), preview.getFloatExtra("pic_ratio", 0), 0.001f);
        assertTrue(preview.getBooleanExtra("isFromAblum", false));

        // A fresh picker is opened because the first one has already handed off to the preview.
        picker = open(CameraPhotoSelectorActivity.class);
        picker.findViewById(R.id.back_container).performClick();
        assertStarted(picker, StickerCameraActivity.class);
    }

    @Test
    public void theCameraAndGalleryButtonsAskTheSystemApps() throws Exception {
        // Storage is marked mounted for this test because the capture result is read from a file
        // the test places under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySinglePhotoSelectorActivity picker = open(MySinglePhotoSelectorActivity.class);
        picker.findViewById(R.id.single_selector_camera).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is given a content URI as its output target, not a file URI.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Writes the image the picker reads once the capture returns, playing the camera app's
        // part.
        jpeg(new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg"));
        // The reply intent is empty, so the picker has to find the capture through the output
        // location it handed out, not through data in the reply.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertStarted(picker, MakeUpActivity.class);

        picker = open(MySinglePhotoSelectorActivity.class);
        picker.findViewById(R.id.single_selector_gallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery reply without a data URI must show the take_pic_fail toast instead of opening
        // the editor.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(picker.getString(R.string.take_pic_fail), ShadowToast.getTextOfLatestToast());
        // The same request answered with the photo's file URI goes on to the editor.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertStarted(picker, MakeUpActivity.class);
    }

    /** Tells which callback a system app's answer reached. */
    public static class Recorder extends MySinglePhotoSelectorActivity {
        /**
         * Name of the last callback reached. It stays null until a reply arrives.
         */
        String source;

        /**
         * Neither override calls super, so the picker's own handling is skipped and only the field
         * changes.
         */
        @Override
        public void onCameraResult(Uri uri) {
            source = "camera";
        }

        @Override
        public void onGalleryResult(Uri uri) {
            source = "gallery";
        }
    }

    @Test
    public void aCaptureReachesTheCameraCallbackAndAPickTheGalleryOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // open() builds the exact class it is given, so the returned picker is a Recorder.
        Recorder picker = (Recorder) open(Recorder.class);
        // takePhoto and pickImage are called directly rather than through the buttons. Each reply
        // is fed back with the intent that was started, so the picker routes it by that request.
        picker.takePhoto();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("camera", picker.source);
        picker.pickImage();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals("gallery", picker.source);
    }

    @Test
    public void aCellTiedToItsGridShowsAThumbnailThatLoadsLater() throws Exception {
        MySinglePhotoSelectorActivity picker = open(MySinglePhotoSelectorActivity.class);
        // The cell is built outside the picker's grid and added to a new RecyclerView, so
        // setGridView gets a grid that really contains the cell.
        PhotoItemView2 cell = new PhotoItemView2(picker);
        RecyclerView grid = new RecyclerView(picker);
        grid.setLayoutManager(new LinearLayoutManager(picker));
        grid.addView(cell);
        cell.setGridView(grid);
        // Reuses the photo's data item from the picker's third cell, with 77 by 77 as the size
        // arguments.
        cell.setDataItem(cells(picker).get(2).getDataItem(), 77, 77);
        ImageView image = (ImageView) cell.findViewById(R.id.imgView);
        // The thumbnail arrives later. The loop sleeps 20 ms of real time and drains the main
        // looper, up to 500 times (about 10 s), until the drawable holds a bitmap.
        for (int i = 0; i < 500 && ((BitmapDrawable) image.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void theAdModesHaveTheirAdRows() {
        // Only positions 0 and 4 are checked. The mode values are read through the instance,
        // though they are used like constants.
        PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(RuntimeEnvironment.getApplication(), 100, 4);
        // In bottom-ad mode position 0 must be a small ad row. In top-ad mode position 4 must be a
        // big ad row.
        adapter.setMode(adapter.MODE_BOTTOM_AD);
        assertEquals(PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE.ordinal(), adapter.getItemViewType(0));
        adapter.setMode(adapter.MODE_TOP_AD);
        assertEquals(PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE.ordinal(), adapter.getItemViewType(4));
    }

    @Test
    public void theFolderListShowsEachFolderAndBackClosesItThenGoesHome() throws Exception {
        MySinglePhotoSelectorActivity picker = open(MySinglePhotoSelectorActivity.class);
        picker.findViewById(R.id.selectDoc_container).performClick();
        ListView folders = (ListView) picker.findViewById(R.id.listView1);
        // The folder list gets its adapter later, so this polls up to 1000 times at 20 ms,
        // draining the looper each time.
        for (int i = 0; i < 1000 && folders.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, folders.getVisibility());
        PhotoListAdapter adapter = (PhotoListAdapter) folders.getAdapter();
        int camera = 0;
        // The test does not fix the folder order, so it searches for the entry named Camera, the
        // folder setup wrote to.
        while (!"Camera".equals(adapter.getDirName(camera))) {
            camera++;
        }
        folders.performItemClick(null, camera, camera);
        // Advances the looper clock by one second so delayed work after the click runs before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tx_title)).getText().toString());

        picker.findViewById(R.id.selectDoc_container).performClick();
        // With the folder list open, the first back only closes it. The second back starts home
        // with the shared extra set to true and finishes the picker.
        assertTrue(picker.dirListShowing);
        picker.findViewById(R.id.back_container).performClick();
        assertFalse(picker.dirListShowing);
        picker.findViewById(R.id.back_container).performClick();
        assertTrue(assertStarted(picker, HomeActivity.class).getBooleanExtra("shared", false));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aFilledGalleryBannerShowsAboveTheGrid() {
        // Makes the ad view class fill its next load, so the banner container becomes visible with
        // that view as its first child.
        com.facebook.ads.AdView.fillNextLoadForTest();
        MySinglePhotoSelectorActivity picker = open(MySinglePhotoSelectorActivity.class);
        FrameLayout banner = (FrameLayout) picker.findViewById(R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    private static MySinglePhotoSelectorActivity open(Class<? extends MySinglePhotoSelectorActivity> screen) {
        // setup() creates, starts and resumes the activity. The idle that follows runs the work it
        // posted before any assertion reads the views.
        MySinglePhotoSelectorActivity picker = Robolectric.buildActivity(screen).setup().get();
        idle();
        return picker;
    }

    private static List<PhotoItemView2> cells(Activity picker) {
        // The grid is the first child of the container. Only attached PhotoItemView2 children are
        // collected, so other row types and off-screen items are left out.
        RecyclerView grid = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0);
        List<PhotoItemView2> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof PhotoItemView2) {
                cells.add((PhotoItemView2) grid.getChildAt(i));
            }
        }
        return cells;
    }

    private static Intent assertStarted(Activity picker, Class<?> screen) {
        // Each call takes one intent off the shadow's queue of started activities, so consecutive
        // calls see consecutive launches.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static File jpeg(File file) throws Exception {
        // Creates missing folders, then writes a 200x100 ARGB bitmap as a JPEG at quality 90. The
        // same file is returned so callers can keep it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
