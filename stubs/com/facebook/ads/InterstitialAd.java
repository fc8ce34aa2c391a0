// Stand-in for Facebook Audience Network's InterstitialAd. There is no ad server here, so a load
// ends in onError(NO_FILL); only a test's own fillNextLoadForTest() makes one fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static boolean fillNext;
    private static int shows;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    /** Shows a loaded ad once; false when none is loaded. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        shows++;
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    /** Test hook: the next interstitial load fills. */
    public static void fillNextLoadForTest() {
        fillNext = true;
    }

    /** Test hook: how many interstitials were shown so far. */
    public static int showCountForTest() {
        return shows;
    }
}
