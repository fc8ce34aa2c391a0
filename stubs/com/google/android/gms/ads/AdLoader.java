// Stand-in for Google Mobile Ads' AdLoader (native ads). There is no ad server here, so a load ends
// in onAdFailedToLoad(ERROR_CODE_NO_FILL); only a test's own fillNextLoadForTest(ad) makes one fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private static UnifiedNativeAd fillNext;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    private AdLoader(Builder builder) {
        onLoaded = builder.onLoaded;
        listener = builder.listener;
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = fillNext;
        fillNext = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                if (onLoaded != null) onLoaded.onUnifiedNativeAdLoaded(ad);
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Test hook: the next native load delivers this ad. */
    public static void fillNextLoadForTest(UnifiedNativeAd ad) {
        fillNext = ad;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
        private AdListener listener;

        /**
         * The context and ad unit id are ignored in this stub, while Google Mobile Ads uses the id
         * to request the ad.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        /**
         * The options are dropped here, while Google Mobile Ads applies them to loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
