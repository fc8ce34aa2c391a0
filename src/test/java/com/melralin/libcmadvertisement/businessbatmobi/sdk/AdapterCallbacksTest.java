/*
 * Checks that the AdMob banner adapter and the Tcash interstitial adapter report a fill to the
 * NativeAd waterfall. The load helper builds a waterfall holding only the given adapter, arms
 * nothing itself, runs loadAd, idles the main looper, and returns whatever the listener recorded.
 * A null result would mean no callback ran before the idle finished.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.banner.AdMobBannerSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.TcashInterstitialSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

/** The adapters whose fill no screen's test reaches: each hands its ad object to the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class AdapterCallbacksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theAdMobBannerAndTcashAdaptersDeliverAFill() {
        com.google.android.gms.ads.AdView.fillNextLoadForTest();
        assertTrue(load(ad -> new AdMobBannerSdk(activity, ad)) instanceof com.google.android.gms.ads.AdView);
        tc.com.tc.TcInterstitialAd.fillNextShowForTest();
        // Tcash delivers an empty string as its ad object, so comparing with "" separates a fill
        // from a "failed " message and from null.
        assertEquals("", load(ad -> new TcashInterstitialSdk(activity, ad)));
    }

    /** Runs a one-adapter waterfall: "failed " + reason, or the ad object it delivered. */
    private Object load(Function<NativeAd, IThirdPartySDK> adapter) {
        final NativeAd nativeAd = new NativeAd(activity, "placement");
        // A one-element array lets the anonymous listener write a result that the method can read
        // after the load.
        final Object[] heard = {null};
        nativeAd.setCreatives().setThirdPartySDK(adapter.apply(nativeAd)).setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String reason) {
                heard[0] = "failed " + reason;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                heard[0] = nativeAd.getAdObject();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
        // The adapters answer through posted callbacks, so heard[0] is read only after the looper
        // has run them.
        shadowOf(Looper.getMainLooper()).idle();
        return heard[0];
    }
}
