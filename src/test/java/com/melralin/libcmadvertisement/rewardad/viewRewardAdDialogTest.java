/*
 * Drives the reward dialog through a no-fill, a video closed early and a delivered reward. It then
 * checks the limiter window that follows a reward. The dialog info ties isAdReady to
 * RewardLimiter.isLocked, so a granted reward turns off further offers for that material. The
 * counters record grants and dismissals, and idleFor advances the main looper so ad callbacks and
 * the dismiss delay run.
 */
package com.melralin.libcmadvertisement.rewardad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.melralin.libcmadvertisement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class viewRewardAdDialogTest {
    private static final String MATERIAL = "lock_material_eyeshadow";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Count onRewardGranted calls and dismiss-listener calls, so the test can check that each
     * happens exactly once.
     */
    private int granted, dismissed;

    @Test
    public void onlyADeliveredRewardUnlocksTheMaterialFor48Hours() {
        viewRewardAdDialog dialog = new viewRewardAdDialog(activity).setDialogInfo(new RewardDialogInfo() {
            @Override
            public boolean isAdReady() {
                // Offers stay available only while the limiter has no active lock for this
                // material.
                return !RewardLimiter.isLocked(activity, MATERIAL);
            }

            @Override
            public int getDialogImgID() {
                return R.drawable.giftad_frame_1;
            }

            @Override
            public String getDialogTitle() {
                return "Eye shadow";
            }

            @Override
            public String getDialogMessage() {
                return "Watch a video to unlock it";
            }

            @Override
            public String getMaterialName() {
                return MATERIAL;
            }

            @Override
            public void onRewardGranted() {
                granted++;
            }
        }).setDismissListener(() -> dismissed++).prepare();
        dialog.show();
        assertEquals(activity.getWindow().getDecorView(), dialog.getParent());
        View watch = dialog.findViewById(R.id.btn_watchvideo);

        watch.performClick();
        idleFor(0); // no fill
        // With no fill, the progress bar is hidden again rather than left spinning.
        assertEquals(View.GONE, dialog.findViewById(R.id.ly_progressbar).getVisibility());
        MobileAds.fillNextRewardedVideoForTest();
        watch.performClick();
        idleFor(0);
        MobileAds.finishRewardedVideoForTest(false); // closed before the reward
        assertEquals(0, granted);
        // Closing before the reward grants nothing and sets no lock.
        assertFalse(RewardLimiter.isLocked(activity, MATERIAL));

        MobileAds.fillNextRewardedVideoForTest();
        watch.performClick();
        idleFor(0);
        MobileAds.finishRewardedVideoForTest(true);
        assertEquals(1, granted);
        // A delivered reward calls onRewardGranted once and starts the limiter lock.
        assertTrue(RewardLimiter.isLocked(activity, MATERIAL));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ly_afterwatch).getVisibility());

        dialog.findViewById(R.id.btn_ok).performClick();
        // The OK button calls the dismiss listener at once. The view is expected to detach only
        // after the 400 ms idle.
        assertEquals(1, dismissed);
        idleFor(400);
        assertNull(dialog.getParent());

        long now = System.currentTimeMillis();
        // A stored time one minute inside the window keeps the lock. A time 1 ms past the window
        // frees it, so the boundary is tested on both sides.
        PreferenceUtil.setValue(activity, MATERIAL, "lock_max_count_daytime", "" + (now - RewardLimiter.windowMillis + 60000));
        assertTrue(RewardLimiter.isLocked(activity, MATERIAL));
        PreferenceUtil.setValue(activity, MATERIAL, "lock_max_count_daytime", "" + (now - RewardLimiter.windowMillis - 1));
        assertFalse(RewardLimiter.isLocked(activity, MATERIAL));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
