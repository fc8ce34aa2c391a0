/*
 * Loads a Facebook Audience Network interstitial for a placement id and reports the result to the
 * NativeAd from the constructor. The loaded InterstitialAd is handed over unshown, and clicks and
 * logged impressions are forwarded too.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialSdk implements IThirdPartySDK {
    private NativeAd nativeAd;
    private Context context;

    public FacebookInterstitialSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String id) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failure reason is the AdError's toString text, not only its message as in
                // the Facebook banner adapter.
                nativeAd.onSDKFailed(adError.toString());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAd.onSDKSuccess(interstitialAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                nativeAd.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                nativeAd.onAdImpression();
            }

            // Display and dismiss events arrive here but are not passed on, so NativeAd only hears
            // about loading, failures, clicks and impressions.
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public String sdkName() {
        return "fb_ins";
    }
}
