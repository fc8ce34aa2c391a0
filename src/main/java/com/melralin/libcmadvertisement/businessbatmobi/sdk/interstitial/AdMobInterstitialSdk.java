/*
 * Loads an AdMob interstitial for the given ad unit and reports its outcome to the NativeAd from
 * the constructor. On success the loaded InterstitialAd object is passed on unshown, so showing it
 * is left to whoever receives it. Clicks and impressions are forwarded as they happen.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialSdk implements IThirdPartySDK {
    private NativeAd nativeAd;
    private Context context;

    public AdMobInterstitialSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String id) {
        // A new interstitial is built on every load call, and no reference to it is kept in a
        // field.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                nativeAd.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric error code becomes text, so code 2 is reported as "2".
                nativeAd.onSDKFailed("" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                nativeAd.onSDKSuccess(interstitialAd);
            }

            @Override
            public void onAdImpression() {
                nativeAd.onAdImpression();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public String sdkName() {
        return "am_ins";
    }
}
