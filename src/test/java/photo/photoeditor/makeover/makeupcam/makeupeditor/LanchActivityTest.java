/*
 * Drives the splash screen under Robolectric's paused main looper. Each test advances the looper
 * clock by hand to pin when the splash hands off to the home screen, when it shows the launch ad
 * and when it finishes. Started intents are read from the activity's shadow.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanchActivityTest {

    @Test
    public void firstLaunchGoesHomeWithoutAnAdAndCloses() {
        // setup() runs create through resume. The delayed hand-off only runs when idleFor moves
        // the looper clock.
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class).setup().get();
        // Nothing has started at 6400 ms, and 100 ms more brings the home intent, so the hand-off
        // falls after 6400 ms and by 6500 ms.
        idleFor(6400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("from_launchactivity"));
        // Starting home does not finish the splash at once; it is finishing within a further 1500
        // ms, 8000 ms in all.
        assertFalse(splash.isFinishing());
        idleFor(1500);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchShowsTheLaunchAdThenGoesHome() {
        // With this stored flag set to "true" and an ad filled, the splash takes the ad path
        // before going home.
        PreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "config_launch_ad_show", "first_launch", "true");
        InterstitialAd.fillNextLoadForTest();
        // Read before launch so the check below sees exactly one added show.
        int shown = InterstitialAd.showCountForTest();
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class).setup().get();
        idleFor(6500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Between 6500 and 7500 ms the ad is shown, then home starts with the no-animation flag,
        // checked as a bit mask.
        idleFor(1000);
        assertEquals(shown + 1, InterstitialAd.showCountForTest());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, home.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        // Destroyed before any looper time passes, so the pending hand-off must start nothing even
        // 8000 ms later.
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class).setup().pause().stop().destroy().get();
        idleFor(8000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class).setup().get();
        splash.findViewById(R.id.hint_privacy_link_id).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().endsWith("/PrivacyPolicy.html"));
    }

    /**
     * Advances the paused main looper's clock, running every task due in that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
