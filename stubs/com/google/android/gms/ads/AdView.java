// Stand-in for Google Mobile Ads' banner AdView. There is no ad server here, so a load ends in
// onAdFailedToLoad(ERROR_CODE_NO_FILL); only a test's own fillNextLoadForTest() makes one fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static boolean fillNext;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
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
            if (listener == null) return;
            if (fill) listener.onAdLoaded();
            else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** Test hook: the next banner load fills. */
    public static void fillNextLoadForTest() {
        fillNext = true;
    }
}
