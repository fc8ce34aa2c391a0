// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad server here, so a load ends in
// onAdFailedToLoad(ERROR_CODE_NO_FILL); only a test's own fillNextLoadForTest() makes one fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static boolean fillNext;
    private static int shows;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) listener.onAdLoaded();
            else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** Shows a loaded ad once; an ad that is not loaded shows nothing. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        shows++;
        if (listener != null) listener.onAdOpened();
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
