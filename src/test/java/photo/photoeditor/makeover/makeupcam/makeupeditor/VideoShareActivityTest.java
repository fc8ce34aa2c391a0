/*
 * Tests for the video share screen. Setup writes a small file under the external Movies folder,
 * registers a 16x9 frame for its path and opens the screen with that path as "uri". Each test
 * reuses the screen kept in share. The tests cover the preview and save path, playing the clip,
 * sharing to installed and missing apps and to any app, and the home and back buttons.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {
    /**
     * Built fresh by setup for every test.
     */
    private VideoShareActivity share;
    private File clip;

    @Before
    public void aRecordedClip() throws Exception {
        HostStatics.forgetCachedFolders();
        clip = new File(Environment.getExternalStorageDirectory(), "Movies/VID_1.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The bytes only make the file exist. The frame shown comes from the retriever
            // registration below.
            out.write(new byte[64]);
        }
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 1,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        share = Robolectric.buildActivity(VideoShareActivity.class, new Intent().putExtra("uri", clip.getPath())).setup().get();
    }

    @Test
    public void showsAFrameAndPlaysTheClip() {
        assertNotNull(((ImageView) share.findViewById(R.id.iv_share_bmp_preview)).getDrawable());
        // The path text is the save_path string followed directly by the clip's path.
        assertEquals(share.getString(R.string.save_path) + clip.getPath(),
                ((TextView) share.findViewById(R.id.txt_save_path)).getText().toString());
        // Tapping the preview must send a VIEW intent of type video/mp4 with a content URI, not a
        // file path.
        share.findViewById(R.id.ly_preview).performClick();
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("content", play.getData().getScheme());
    }

    @Test
    public void sharesToAnInstalledAppOrToAnyApp() {
        // With the target app missing, the screen only shows the not-installed toast and starts
        // nothing.
        share.findViewById(R.id.btn_share_instagram).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is installed, the intent is aimed at it and carries a content URI
        // stream.
        shadowOf(share.getPackageManager()).installPackage(facebook);
        share.findViewById(R.id.btn_share_facebook).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // More sends a plain ACTION_SEND of type video/mp4 with no package set, so any app can
        // take it.
        share.findViewById(R.id.btn_share_more).performClick();
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        assertEquals("video/mp4", sent.getType());
    }

    @Test
    public void backReportsTheSavedClipAndHomeOpensHomeAfterAMoment() {
        // The home button starts disabled and is enabled after 500 ms of looper time.
        assertFalse(share.findViewById(R.id.btn_back_home).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(share.findViewById(R.id.btn_back_home).isEnabled());
        share.findViewById(R.id.btn_back_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("shared", false));

        // Back sets result code 1006 with isSaved true and finishes the screen.
        share.findViewById(R.id.btn_back).performClick();
        assertEquals(1006, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("isSaved", false));
        assertTrue(share.isFinishing());
    }
}
