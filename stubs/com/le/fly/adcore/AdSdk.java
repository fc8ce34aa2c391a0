// Stand-in for the com.le.fly ad SDK's entry point: there is no ad server here, so it starts nothing.
package com.le.fly.adcore;

import android.content.Context;

import com.le.fly.ad.core.AdRequest;

public class AdSdk {
    public static void init(Context context, String appKey, AdRequest request) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
