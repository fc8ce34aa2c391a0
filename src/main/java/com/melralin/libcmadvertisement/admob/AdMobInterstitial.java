/*
 * Declares a FrameLayout subclass whose protected constructor passes a null Context.
 */
package com.melralin.libcmadvertisement.admob;

import android.widget.FrameLayout;

public class AdMobInterstitial extends FrameLayout {

    protected AdMobInterstitial() {
        super(null);
    }

}
