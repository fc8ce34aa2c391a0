/*
 * Launches the home screen on the host and checks where each entry sends the user. The cases cover
 * permission requests before the camera, the photo pickers, another app or its store listing,
 * settings, an interstitial ad, a double-back exit and an exit forced by an update answer.
 * Permissions are granted through the application's shadow, either before the start or before the
 * request result is delivered. Started screens are read from the activity shadow's queue, skipping
 * permission-request intents. Cached storage folders are dropped before each test and the update
 * answer is cleared after it, because both are process-wide.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.update.UpdateInfo;
import com.update.UpdateLib;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.syneno.libadphotoselect.ModelAssetCopier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The storage pair alone, granted for the example-photo copy.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The four grant results passed to onRequestPermissionsResult line up with these entries in
     * this order.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Before
    public void newProcess() throws Exception {
        HostStatics.forgetCachedFolders();
    }

    @After
    public void noUpdate() {
        // The server answer is static. If it were left set, later tests would start with the
        // forced-update answer still in place.
        UpdateLib.setServerAnswer(null);
    }

    @Test
    public void firstLaunchWithStorageCopiesTheExamplePhotos() {
        grant(STORAGE);
        HomeActivity home = start(new Intent());
        // With storage granted, the first launch copies two non-empty example images into the
        // copier's folder and records first_launch_app as yes.
        File examples = new File(ModelAssetCopier.getStorageDir(home));
        assertTrue(new File(examples, "model_01.jpg").length() > 0);
        assertTrue(new File(examples, "model_02.jpg").length() > 0);
        assertEquals("yes", PreferenceUtil.getValue(home, "makeup_launch_times", "first_launch_app"));
    }

    @Test
    public void cameraWaitsForItsPermissionsAndOpensOnceGranted() {
        HomeActivity home = start(new Intent());
        home.findViewById(R.id.ly_home_camera).performClick();
        // Without permissions, the click only asks for them with request code 12 and starts no
        // screen.
        assertEquals(12, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(next(home));

        grant(ALL);
        // Each result of 0 equals PERMISSION_GRANTED. Delivering them under the same code 12
        // starts the camera and finishes home.
        home.onRequestPermissionsResult(12, ALL, new int[]{0, 0, 0, 0});
        assertStarted(home, StickerCameraActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pullingDownOpensTheCamera() {
        grant(ALL);
        HomeActivity home = start(new Intent());
        home.findViewById(R.id.iv_pull_dowm).performClick();
        // The looper is advanced 500 ms before the started screen is checked, so work posted by
        // the click can run.
        idleFor(500);
        assertStarted(home, StickerCameraActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void makeupOpensThePhotoPickerAndSingleTheSquarePicker() {
        grant(ALL);
        HomeActivity home = start(new Intent());
        home.findViewById(R.id.ly_home_single).performClick();
        Intent single = assertStarted(home, SinglePhotoSelectorActivity.class);
        // Single editing keeps home alive and starts its picker with FLAG_ACTIVITY_CLEAR_TOP and
        // no other flag, while the makeup picker finishes home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, single.getFlags());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.ly_home_makeup).performClick();
        assertStarted(home, MySinglePhotoSelectorActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void hairstyleOpensTheAppOrItsStoreListingAndSettingsOpen() {
        HomeActivity home = start(new Intent());
        // While the hairstyle package is absent, the click opens its market listing. Once a
        // package of that name is installed, the same click starts that app's home activity
        // directly.
        home.findViewById(R.id.ly_home_rec).performClick();
        assertEquals("market://details?id=salon.haircolor.womanhairstyle.hairstylechanger",
                next(home).getDataString());

        PackageInfo hairstyle = new PackageInfo();
        hairstyle.packageName = "salon.haircolor.womanhairstyle.hairstylechanger";
        shadowOf(home.getPackageManager()).installPackage(hairstyle);
        home.findViewById(R.id.ly_home_rec).performClick();
        assertEquals("com.sg.hairstyle.activity.HomeActivity", next(home).getComponent().getClassName());

        home.findViewById(R.id.btn_home_settings).performClick();
        assertStarted(home, HomeSettingsActivity.class);
    }

    @Test
    public void giftButtonShowsAnInterstitial() {
        HomeActivity home = start(new Intent());
        View gift = home.findViewById(R.id.ly_home_ad);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // The next ad load is set to fill and the current show count is sampled, so the click must
        // raise that count by exactly one.
        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        int shown = com.facebook.ads.InterstitialAd.showCountForTest();
        gift.performClick();
        idleFor(300);
        assertEquals(shown + 1, com.facebook.ads.InterstitialAd.showCountForTest());
    }

    @Test
    public void backTwiceQuicklyExits() {
        HomeActivity home = start(new Intent());
        // The first back press only shows the exit tip and leaves the activity running, while a
        // second press right after finishes it.
        pressBack(home);
        assertEquals(home.getString(R.string.tips_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aForcedUpdateEndsTheAppOnExit() {
        UpdateLib.setServerAnswer(new UpdateInfo(true));
        // A forced answer with the extra from the launch activity shows a dialog, and its negative
        // button finishes home once the looper runs.
        HomeActivity home = start(new Intent().putExtra("from_launchactivity", "true"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(home.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(home.isFinishing());
    }

    private static HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static void pressBack(HomeActivity home) {
        // A down followed by an up of the back key, the pair that one real key press produces.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The next screen started, past the permission requests. */
    private static Intent next(HomeActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Permission requests are also recorded as started activities with
        // ACTION_REQUEST_PERMISSIONS, so they are skipped. The result is null when nothing else
        // was started.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        return intent;
    }

    private static Intent assertStarted(HomeActivity home, Class<?> screen) {
        Intent intent = next(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
