/*
 * Loads one rewarded ad through a NativeAd that has a single AdMob reward-video SDK, and shows it
 * as soon as it loads if the host view is still visible. The caller's RewardAdListener is stored
 * by load and hears onRewarded, onClosed and onError. A load error also tears down the helper and
 * the NativeAd. Each stage (request, loaded, click, load error, reward, close) is counted as an
 * analytics event.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

import android.content.Context;
import android.view.View;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.admobreward.AdMobRewardVideoSdk;

import java.util.HashMap;
import java.util.Map;

public class BusinessRewardAd {
    private Context context;
    private View view;
    private NativeAd nativeAd;
    private RewardAdListener listener;
    private AdMobRewardVideoSdk rewardHelper;

    public BusinessRewardAd(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void load(RewardAdListener listener) {
        this.listener = listener;
        nativeAd = new NativeAd(context, "BATMOBI_REWARD_PLACEMENT_ID");
        // The helper's callbacks read the listener field when they fire, so after a later load
        // call they report to that call's listener.
        rewardHelper = new AdMobRewardVideoSdk(context, nativeAd, new RewardCallback() {
            @Override
            public void onClose(String placement) {
                logEvent(context,"reward","admob_close");
                if (BusinessRewardAd.this.listener != null) BusinessRewardAd.this.listener.onClosed();
            }
            @Override
            public void onReward(String placement) {
                logEvent(context,"reward","admob_reward");
                if (BusinessRewardAd.this.listener != null) BusinessRewardAd.this.listener.onRewarded();
            }
        });
        nativeAd.setCreatives()
                .setThirdPartySDKs(new IThirdPartySDK[]{
                    rewardHelper
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, String reason) {
                        logEvent(context,"reward","loaderror");
                        // destroy runs before onError, so the helper and NativeAd are already torn
                        // down when the listener is told.
                        destroy();
                        if (BusinessRewardAd.this.listener != null) BusinessRewardAd.this.listener.onError();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        logEvent(context,"reward","loaded");
                        if(nativeAd!=null) showOrDestroy(nativeAd.getAdObject());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        logEvent(context,"reward","click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                });
        nativeAd.loadAd();
        logEvent(context,"reward","request");
    }

    /**
     * Shows the ad only when the host view is non-null and VISIBLE, and destroys it otherwise. An
     * ad object of any type other than AdMob's RewardedVideoAd is neither shown nor destroyed
     * here.
     */
    private void showOrDestroy(Object object) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            //view has changed to null or invisible,don't show,destroy
            destroy();
            return;
        }

        if(object instanceof com.google.android.gms.ads.reward.RewardedVideoAd){
            ((com.google.android.gms.ads.reward.RewardedVideoAd)object).show();
        }



    }

    /**
     * Both fields are null-checked, so this may be called before load; the fields are not cleared
     * afterwards.
     */
    public void destroy() {
        if (rewardHelper != null) {
            rewardHelper.destroyAd();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public interface RewardAdListener {
        void onRewarded();
        void onError();
        void onClosed();
    }

    /**
     * Sends one Umeng event under a fixed event id with value 1 and a one-entry map; for example,
     * a load error sends {reward: loaderror}.
     */
    private static void logEvent(Context context, String placement, String operate) {
        Map<String, String> map = new HashMap<>();
        map.put(placement, operate);
        MobclickAgent.onEventValue(context, "pointEventBusinessAdReward", map, 1);
    }
}
