// Stand-in for the com.le.fly ad SDK's click tracker: there is no ad server here, so it tracks nothing.
package com.le.fly.sdk.ad.event;

public class AdClickTracker {
    public static void onInterstitialShow() {
    }
}
