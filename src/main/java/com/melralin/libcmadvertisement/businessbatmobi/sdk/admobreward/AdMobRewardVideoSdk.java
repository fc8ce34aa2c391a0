/*
 * Loads an AdMob rewarded video and turns its listener events into calls on a NativeAd, a
 * RewardCallback and TokenStore tracking. load initializes MobileAds, takes the rewarded video
 * instance, installs a listener and then requests the ad, recording the request after the loadAd
 * call. Load, open and leave-application events reach NativeAd and TokenStore as success,
 * impression and click, while reward and close go to the callback keyed by the placement id. A
 * failed load reports failure and destroys the instance through destroyAd.
 */
package com.melralin.libcmadvertisement.businessbatmobi.sdk.admobreward;

import android.content.Context;

import adlib.ads.core.bean.ADType;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.le.fly.adcore.event.report.TokenStore;
import com.melralin.libcmadvertisement.businessbatmobi.RewardCallback;

public class AdMobRewardVideoSdk implements IThirdPartySDK {
    private Context context;
    private NativeAd nativeAd;
    private RewardCallback callbackHandler;
    private RewardedVideoAd rewardedVideoAd;

    public AdMobRewardVideoSdk(Context context, NativeAd nativeAd, RewardCallback callback)  {
        this.context = context;
        this.nativeAd = nativeAd;
        callbackHandler = callback;
    }

    @Override
    public void load(final String adunit) {
        MobileAds.initialize(context, adunit);
        // The instance is kept in a field so the listener can pass it on success and destroyAd can
        // release it later.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if(nativeAd !=null) {
                    nativeAd.onSDKSuccess(rewardedVideoAd);
                    // Tracking pairs the placement id from NativeAd with the ad unit passed to
                    // load.
                    TokenStore.trackLoaded(nativeAd.getPlacementId(), adunit, ADType.ADMOB);
                }


            }

            @Override
            public void onRewardedVideoAdOpened() {
                if(nativeAd !=null) {
                    nativeAd.onAdImpression();
                    TokenStore.trackImpression(nativeAd.getPlacementId(), adunit, ADType.ADMOB);
                }

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Both the callback and the NativeAd are needed, since the close is reported by
                // placement id.
                if (callbackHandler != null && nativeAd != null) {
                    callbackHandler.onClose(nativeAd.getPlacementId());
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (callbackHandler != null && nativeAd != null) {
                    callbackHandler.onReward(nativeAd.getPlacementId());
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                if (nativeAd != null) {
                    // Leaving the application during the video is counted as a click.
                    nativeAd.onAdClicked();
                    TokenStore.trackClick(nativeAd.getPlacementId(), adunit, ADType.ADMOB);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if(nativeAd !=null) {
                    nativeAd.onSDKFailed("");
                    destroyAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        rewardedVideoAd.loadAd(adunit,new AdRequest.Builder().build());
        TokenStore.trackRequest(nativeAd.getPlacementId(), adunit, ADType.ADMOB);
    }

    /**
     * Does nothing before load has stored an instance.
     */
    public void destroyAd() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
        }
    }

    @Override
    public String sdkName() {
        return "am_rvideo";
    }
}
