// Stand-in for the com.allinone.ads mediation SDK's own InterstitialAd. There is no ad server
// here, so none is ever loaded and show() shows nothing.
package com.allinone.ads;

public class InterstitialAd implements Ad {
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void show() {
    }
}
