/*
 * Requests one AdMob unified native ad per load call and relays the outcome to the NativeAd it was
 * built with. load configures an AdLoader whose success listener hands the loaded UnifiedNativeAd
 * to onSDKSuccess and whose AdListener passes the failure code to onSDKFailed, with any video in
 * the ad starting muted. Only the context and that NativeAd are kept between calls.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.admobnative;

import android.content.Context;
import android.util.Log;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdMobNativeSdk implements IThirdPartySDK {

    private Context context;
    private NativeAd nativeAd;

    public AdMobNativeSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adunit) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adunit);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.d("AMThirdSDK", "onAdFailedToLoad: admob loaded");
                // With no NativeAd the loaded ad is not passed anywhere.
                if(nativeAd != null)
                    nativeAd.onSDKSuccess(unifiedNativeAd);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AMThirdSDK", "onAdFailedToLoad: admob failed");
                if(nativeAd != null)
                    nativeAd.onSDKFailed("" + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public String sdkName() {
        // Fixed name that identifies this adapter to callers of sdkName.
        return "am_adnative";
    }
}
