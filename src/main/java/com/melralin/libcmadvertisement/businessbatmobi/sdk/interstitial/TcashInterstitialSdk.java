/*
 * Unlike the other adapters, load here asks the Tcash SDK to show an interstitial at once in the
 * given Activity, so success is only known when the ad is on screen. That moment is reported as
 * both a success, with an empty string as the ad object, and an impression. The not-available,
 * error and not-loaded outcomes each report a failure with a different reason.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial;

import android.app.Activity;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;

public class TcashInterstitialSdk implements IThirdPartySDK {
    private NativeAd nativeAd;
    private Activity activity;

    public TcashInterstitialSdk (Activity activity, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.activity = activity;
    }

    @Override
    public void load(String id) {
        tc.com.tc.TcInterstitialAd.show(activity, id, new tc.com.tc.TcInterstitialListener() {
            @Override
            public void onAdShown() {
                if (nativeAd != null) {
                    nativeAd.onSDKSuccess("");
                    nativeAd.onAdImpression();
                }
            }

            @Override
            public void onNotAvailable() {
                if (nativeAd != null) {
                    nativeAd.onSDKFailed("NotAvailable");
                }
            }

            @Override
            public void onError(int errorCode) {
                if (nativeAd != null) {
                    // An error code of 5 is reported as "errCode5".
                    nativeAd.onSDKFailed("errCode" + errorCode);
                }
            }

            @Override
            public void onNotLoaded() {
                if (nativeAd != null) {
                    nativeAd.onSDKFailed("NotLoaded");
                }
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    @Override
    public String sdkName() {
        return "tcash_ins";
    }
}
