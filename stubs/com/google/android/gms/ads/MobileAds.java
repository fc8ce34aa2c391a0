// Stand-in for Google Mobile Ads' MobileAds and its rewarded video. There is no ad server here, so
// a rewarded-video load ends in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL); only a test's
// own fillNextRewardedVideoForTest() makes one fill, and finishRewardedVideoForTest() end it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static boolean fillNext;
    private static Video showing;

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Video();
    }

    /** Test hook: the next rewarded-video load fills. */
    public static void fillNextRewardedVideoForTest() {
        fillNext = true;
    }

    /** Test hook: the video on screen ends, watched to its reward or not, and is closed. */
    public static void finishRewardedVideoForTest(boolean rewarded) {
        Video video = showing;
        showing = null;
        if (video == null || video.listener == null) return;
        RewardedVideoAdListener listener = video.listener;
        if (rewarded) {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {});
        }
        listener.onRewardedVideoAdClosed();
    }

    private static class Video implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final boolean fill = fillNext;
            fillNext = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = fill;
                if (listener == null) return;
                if (fill) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            });
        }

        @Override
        public void show() {
            if (!loaded || listener == null) return;
            loaded = false;
            showing = this;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }

        @Override
        public void destroy(Context context) {
            listener = null;
        }
    }
}
