// Stand-in for the com.allinone.ads mediation SDK's InterstitialAdListener.
package com.allinone.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
