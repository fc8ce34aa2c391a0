package com.melralin.libcmadvertisement.businessbatmobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.admobnative.AdMobNativeSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.admobreward.AdMobRewardVideoSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.banner.AdMobBannerSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.banner.FacebookBannerSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.AdMobInterstitialSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.FacebookInterstitialSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.TcashInterstitialSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

/** Each adapter turns its network's no-fill into the waterfall's failure and a fill into its success. */
@RunWith(RobolectricTestRunner.class)
public class AdapterCallbacksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachAdapterReportsNoFillAsFailureAndAFillAsItsAdObject() {
        assertEquals("failed 3", load(ad -> new AdMobBannerSdk(activity, ad)));
        com.google.android.gms.ads.AdView.fillNextLoadForTest();
        assertTrue(load(ad -> new AdMobBannerSdk(activity, ad)) instanceof com.google.android.gms.ads.AdView);

        assertEquals("failed No fill", load(ad -> new FacebookBannerSdk(activity, ad)));
        com.facebook.ads.AdView.fillNextLoadForTest();
        assertTrue(load(ad -> new FacebookBannerSdk(activity, ad)) instanceof com.facebook.ads.AdView);

        assertEquals("failed 3", load(ad -> new AdMobInterstitialSdk(activity, ad)));
        com.google.android.gms.ads.InterstitialAd.fillNextLoadForTest();
        assertTrue(load(ad -> new AdMobInterstitialSdk(activity, ad)) instanceof com.google.android.gms.ads.InterstitialAd);

        assertEquals("failed AdError 1001: No fill", load(ad -> new FacebookInterstitialSdk(activity, ad)));
        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        assertTrue(load(ad -> new FacebookInterstitialSdk(activity, ad)) instanceof com.facebook.ads.InterstitialAd);

        assertEquals("failed NotAvailable", load(ad -> new TcashInterstitialSdk(activity, ad)));
        tc.com.tc.TcInterstitialAd.fillNextShowForTest();
        assertEquals("", load(ad -> new TcashInterstitialSdk(activity, ad)));

        assertEquals("failed 3", load(ad -> new AdMobNativeSdk(activity, ad)));
        UnifiedNativeAd nativeAd = new UnifiedNativeAd() {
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
                return null;
            }

            @Override
            public Image getIcon() {
                return null;
            }
        };
        AdLoader.fillNextLoadForTest(nativeAd);
        assertSame(nativeAd, load(ad -> new AdMobNativeSdk(activity, ad)));

        assertEquals("failed ", load(ad -> new AdMobRewardVideoSdk(activity, ad, null)));
        MobileAds.fillNextRewardedVideoForTest();
        assertTrue(load(ad -> new AdMobRewardVideoSdk(activity, ad, null)) instanceof RewardedVideoAd);
    }

    /** Runs a one-adapter waterfall: "failed " + reason, or the ad object it delivered. */
    private Object load(Function<NativeAd, IThirdPartySDK> adapter) {
        final NativeAd nativeAd = new NativeAd(activity, "placement");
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
        shadowOf(Looper.getMainLooper()).idle();
        return heard[0];
    }
}
