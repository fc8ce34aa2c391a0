// Stand-in for the com.allinone.ads mediation SDK's AdListener.
package com.allinone.ads;

public interface AdListener {
    void onError(Ad ad, String reason);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
