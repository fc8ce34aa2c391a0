/*
 * Robolectric tests for the share screen shown after a photo is saved. Setup writes a 300x200 JPEG
 * under Pictures/makeupeditor, and open() starts the screen with that file as both a URI string
 * and a path. The tests check the thumbnail and path text, the share targets, the rounded corners
 * and the zoomed view. They also cover the rating dialog and interstitial counter, which persist
 * in preferences across opens within one test, and the home and make-another buttons.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.photoeditor.makeover.makeupcam.makeupeditor.dialog.AdInterstitialHelper;
import photo.photoeditor.makeover.makeupcam.makeupeditor.dialog.RateDialog;
import photo.photoeditor.makeover.makeupcam.makeupeditor.view.ImageViewPlus;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The JPEG written before each test and passed to every open().
     */
    private File saved;

    @Before
    public void aSavedPhoto() throws Exception {
        HostStatics.forgetCachedFolders();
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "makeupeditor/IMG_1.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void showsTheSavedPhotoAndItsPathOrLeavesWithoutOne() {
        ShareActivity share = open();
        Bitmap thumb = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_bmp_preview)).getDrawable()).getBitmap();
        // The 300x200 photo is scaled to 200 wide with its aspect kept: 200 * 200 / 300 = 133.3,
        // truncated to 133.
        assertEquals(200, thumb.getWidth());
        assertEquals(133, thumb.getHeight());
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.txt_save_path)).getText().toString());

        // Without the extras the screen finishes at once with result code 1 and shows the share
        // error toast.
        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(1, shadowOf(empty).getResultCode());
        assertEquals(empty.getString(R.string.tips_share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesThePhotoToEachTarget() {
        ShareActivity share = open();
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registers the package as installed, so the button's intent is aimed at it and carries a
        // content URI stream.
        shadowOf(share.getPackageManager()).installPackage(instagram);
        share.findViewById(R.id.btn_share_instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // These two buttons start a chooser instead of a fixed package.
        share.findViewById(R.id.btn_share_facebook).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        share.findViewById(R.id.btn_share_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThumbnailShowsThePhotoWithRoundedCorners() {
        ImageViewPlus thumb = (ImageViewPlus) open().findViewById(R.id.iv_share_bmp_preview);
        // Draws the view into a bitmap of its own size. The corner pixel must be transparent,
        // while the centre must be opaque and match the photo's centre pixel.
        Bitmap drawn = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
        thumb.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        Bitmap photo = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
        assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    @Test
    public void theFirstVisitAsksForARatingAndRatingEndsTheShareAds() {
        open();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Five stars then rate. The 1.3 s idle runs any delayed work the dialog left behind.
        rate.findViewById(R.id.iv_star_5).performClick();
        rate.findViewById(R.id.iv_rate).performClick();
        idleFor(1300);

        // The ad is filled and the show count noted. The next two opens must show no new dialog
        // and no interstitial, although the ad was available, as the direct show below proves.
        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        int shown = com.facebook.ads.InterstitialAd.showCountForTest();
        ShareActivity later = open();
        open();
        idleFor(1300);
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(shown, com.facebook.ads.InterstitialAd.showCountForTest());
        // The filled ad was there to show all along.
        AdInterstitialHelper.show(later);
        idleFor(1300);
        assertEquals(shown + 1, com.facebook.ads.InterstitialAd.showCountForTest());
    }

    @Test
    public void everySecondVisitShowsAnInterstitial() {
        ShareActivity first = open();
        // The first visit stores the visit counter as "1".
        assertEquals("1", PreferenceUtil.getValue(first, "pretty_makeup", "pretty_makeup_share_into_num"));
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        // Closing the dialog without rating leaves the interstitial active.
        rate.findViewById(R.id.iv_rate_close).performClick();
        assertFalse(rate.isShowing());
        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        int shown = com.facebook.ads.InterstitialAd.showCountForTest();
        // The second visit shows the filled interstitial and sets the counter back to "0".
        open();
        idleFor(1300);
        assertEquals(shown + 1, com.facebook.ads.InterstitialAd.showCountForTest());
        assertEquals("0", PreferenceUtil.getValue(first, "pretty_makeup", "pretty_makeup_share_into_num"));
    }

    @Test
    public void theThumbnailZoomsAndBackZoomsOut() {
        ShareActivity share = open();
        // A tap on the thumbnail shows the big preview and the touch mask.
        share.findViewById(R.id.iv_share_bmp_preview).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.iv_share_big_bmp_preview).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.touch_event_mask_view).getVisibility());
        // Back is consumed while zoomed: it returns true, hides the big preview and leaves the
        // screen open.
        assertTrue(share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.INVISIBLE, share.findViewById(R.id.iv_share_big_bmp_preview).getVisibility());
        assertFalse(share.isFinishing());
    }

    @Test
    public void homeAndMakeAnotherCloseTheEditorAndThePreview() {
        // The editor and preview are opened first so the share buttons have screens to close.
        MakeUpActivity editor = Robolectric.buildActivity(MakeUpActivity.class).setup().get();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ShareActivity share = open();
        share.findViewById(R.id.btn_back_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("shared", false));
        assertTrue(editor.isFinishing() && preview.isFinishing() && share.isFinishing());
        // Going home also clears the editor's static instance.
        assertNull(MakeUpActivity.instance);

        editor = Robolectric.buildActivity(MakeUpActivity.class).setup().get();
        preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        share = open();
        // Make another starts the picker and finishes the same three screens.
        share.findViewById(R.id.btn_make_another_pic).performClick();
        assertEquals(MySinglePhotoSelectorActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing() && preview.isFinishing() && share.isFinishing());
    }

    private ShareActivity open() {
        // Both extras describe the same file: one as a file URI string, one as a plain path.
        Intent intent = new Intent().putExtra("keyShareBmp", Uri.fromFile(saved).toString()).putExtra("keyShareBmpPath", saved.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward by the given time, running every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
