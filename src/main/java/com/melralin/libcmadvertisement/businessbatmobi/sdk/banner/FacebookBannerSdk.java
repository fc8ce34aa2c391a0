/*
 * Wraps a Facebook Audience Network banner behind IThirdPartySDK. Each load call creates a
 * height-50 AdView for the placement id and starts loading. It forwards error, load, click and
 * impression callbacks to the NativeAd from the constructor, and hands over the AdView itself on
 * success.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.banner;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerSdk implements IThirdPartySDK {
    private NativeAd nativeAd;
    private Context context;
    private AdSize bannerSize;

    public FacebookBannerSdk(Context context, NativeAd nativeAd) {
        // The size is set only here, so every banner this class loads uses the 50-high format.
        this.bannerSize = AdSize.BANNER_HEIGHT_50;
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String id) {
        final AdView adView = new AdView(context, id, bannerSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adView != null) {
                    // On failure the listener is detached and the view destroyed before the error
                    // is reported, so the discarded view sends no further callbacks here.
                    adView.setAdListener(null);
                    adView.destroy();
                }

                nativeAd.onSDKFailed(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAd.onSDKSuccess(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                nativeAd.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                nativeAd.onAdImpression();
            }
        });
        adView.loadAd();
    }

    @Override
    public String sdkName() {
        return "fb_ban";
    }
}
