/*
 * Robolectric tests that drive the business ad overlays through their load and show steps on the
 * main looper: the splash interstitial, the gift trigger overlay and the native card. Test hooks
 * on the SDK classes (fillNextShowForTest, fillNextLoadForTest) decide whether the next request
 * fills, and with no hook armed a request gets no fill. setUp resets remote config and reapplies
 * its defaults, so each gate key reads its default value. idleFor advances the looper clock so
 * posted callbacks and delayed hides run. Each test loads, then idles, then shows, because show
 * only sees what a finished load left behind.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tc.com.tc.TcInterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessAdViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Resetting before applying defaults keeps values fetched in an earlier test from leaking
        // into this one.
        FirebaseRemoteConfig.resetForTest();
        RemoteConfigHelper.initDefaults();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashInterstitialReportsANoFillAsFailed() {
        viewBusinessInterstital splash = new viewBusinessInterstital(activity)
                .setPlacement(AdUnitIds.BATMOBI_UNIT_B).setConfigKey("mue_ad_businesssdk_startpage_interstital");
        final List<String> heard = new ArrayList<>();
        viewBusinessInterstital.InterstitialListener listener = new viewBusinessInterstital.InterstitialListener() {
            @Override
            public void onReady() {
                heard.add("ready");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }
        };
        // Building the overlay attaches it to the activity's decor view, so no layout has to host
        // it.
        assertEquals(activity.getWindow().getDecorView(), splash.getParent());
        splash.load();
        // A zero-length idle runs callbacks that are already posted without moving the clock. No
        // fill is armed, so the load ends as a no-fill here.
        idleFor(0);
        splash.show(listener);
        // Exactly one "failed" and no "ready": show after a failed load reports the failure once
        // through the listener.
        assertEquals(Arrays.asList("failed"), heard);
    }

    @Test
    public void overlaysHideAfterATcashWinAndAReloadForgetsTheOldAd() {
        viewBusinessInterstital splash = new viewBusinessInterstital(activity)
                .setPlacement(AdUnitIds.BATMOBI_UNIT_B).setConfigKey("mue_ad_businesssdk_startpage_interstital");
        TcInterstitialAd.fillNextShowForTest(); // Tcash shows while loading; its ad object is ""
        splash.load();
        idleFor(0);
        splash.show(null);
        // The test expects the overlay to be gone within 1900 ms after the Tcash ad has shown.
        idleFor(1900);
        assertEquals(View.GONE, splash.getVisibility());

        viewBusinessInterstitalTrigger trigger = new viewBusinessInterstitalTrigger(activity).setPlacement(AdUnitIds.BATMOBI_UNIT_A);
        TcInterstitialAd.fillNextShowForTest();
        trigger.show();
        idleFor(900);
        // The trigger overlay is expected to hide within 900 ms of a Tcash show.
        assertEquals(View.GONE, trigger.getVisibility());

        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        splash.load();
        idleFor(0);
        splash.load(); // not loaded yet
        splash.show(null);
        // The second load starts a new request that drops the ad filled earlier, so show has
        // nothing to display and the overlay stays GONE.
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void giftOverlayHidesOnNoFillAndAClosedGateHidesTheButton() {
        Button gift = new Button(activity);
        viewBusinessInterstitalTrigger trigger = new viewBusinessInterstitalTrigger(activity)
                .setPlacement(AdUnitIds.BATMOBI_UNIT_A).bindButton(gift, "mue_ad_businesssdk_home_trigger");
        // The key's default opens the gate, so binding leaves the button visible.
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        assertEquals(View.VISIBLE, trigger.getVisibility());
        idleFor(300);
        // A click shows the overlay at once. With no fill armed, the overlay hides again by 300
        // ms.
        assertEquals(View.GONE, trigger.getVisibility());

        Button closed = new Button(activity);
        trigger.bindButton(closed, "no_such_key");
        // A key with no default closes the gate, so binding hides the button (see
        // RemoteConfigHelperTest).
        assertEquals(View.GONE, closed.getVisibility());
    }

    @Test
    public void nativeCardStaysHiddenOnNoFillAndBindsAFilledAdMobAd() {
        viewBusinessNative empty = new viewBusinessNative(activity);
        empty.loadAd(AdUnitIds.BATMOBI_UNIT_G, "mue_ad_businesssdk_share_native");
        idleFor(0);
        assertEquals(View.GONE, empty.getVisibility());

        // The armed ad has a null body and a null icon, which exercises how the card treats
        // missing fields.
        AdLoader.fillNextLoadForTest(new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Photo Lab";
            }

            @Override
            public String getBody() {
                return null;
            }

            @Override
            public String getCallToAction() {
                return "Install";
            }

            @Override
            public NativeAd.Image getIcon() {
                return null;
            }
        });
        viewBusinessNative card = new viewBusinessNative(activity);
        card.loadAd(AdUnitIds.BATMOBI_UNIT_G, "mue_ad_businesssdk_share_native");
        idleFor(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        // With an AdMob fill, the big_ad view stays hidden and the ad goes into
        // ly_admob_container.
        assertEquals(View.GONE, card.findViewById(R.id.big_ad).getVisibility());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((ViewGroup) card.findViewById(R.id.ly_admob_container)).getChildAt(0);
        assertEquals("Photo Lab", ((TextView) adView.getHeadlineView()).getText().toString());
        // A null body gives INVISIBLE, which keeps the space, while a null icon gives GONE, which
        // frees it.
        assertEquals(View.INVISIBLE, adView.getBodyView().getVisibility());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
