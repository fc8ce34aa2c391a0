// Stand-in for Facebook Audience Network's banner AdView. There is no ad server here, so a load
// ends in onError(NO_FILL); only a test's own fillNextLoadForTest() makes one fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private static boolean fillNext;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public void destroy() {
        listener = null;
    }

    /** Test hook: the next banner load fills. */
    public static void fillNextLoadForTest() {
        fillNext = true;
    }
}
