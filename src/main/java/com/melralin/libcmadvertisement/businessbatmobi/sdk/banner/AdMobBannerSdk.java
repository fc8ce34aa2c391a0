/*
 * Wraps an AdMob banner behind the IThirdPartySDK contract. Each load call builds a new smart-size
 * AdView for the given ad unit and fires one request. It relays the AdMob listener's failure,
 * load, click and impression events to the NativeAd given to the constructor. On a successful load
 * the AdView itself is passed on as the ad object, for the receiver to place in its own layout.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerSdk implements IThirdPartySDK {
    private NativeAd nativeAd;
    private Context context;

    public AdMobBannerSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String id) {
        // A new AdView is made on every call and none is kept in a field, so each load yields a
        // separate view.
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric AdMob error code is passed on as text, so code 3 is reported as "3".
                nativeAd.onSDKFailed("" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                // 解決 the specified child already has a parent. you must cal removeView(
                // ) to remove the child from it's original parent.
                ViewParent viewParent = adView.getParent();
                if (viewParent != null) {
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(adView);
                    }
                }

                nativeAd.onSDKSuccess(adView);
            }

            @Override
            public void onAdClicked() {
                nativeAd.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                nativeAd.onAdImpression();
            }
        });

        adView.loadAd(adRequest);
    }

    @Override
    public String sdkName() {
        return "am_ban";
    }
}
