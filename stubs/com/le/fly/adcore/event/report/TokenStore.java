// Stand-in for the com.le.fly ad core's event reporter: there is no report server here, so an event is only logged.
package com.le.fly.adcore.event.report;

import android.util.Log;

import adlib.ads.core.bean.ADType;

public class TokenStore {
    public static void trackRequest(String placementId, String adUnit, ADType type) {
        log("request", placementId, adUnit, type);
    }

    public static void trackLoaded(String placementId, String adUnit, ADType type) {
        log("loaded", placementId, adUnit, type);
    }

    public static void trackImpression(String placementId, String adUnit, ADType type) {
        log("impression", placementId, adUnit, type);
    }

    public static void trackClick(String placementId, String adUnit, ADType type) {
        log("click", placementId, adUnit, type);
    }

    private static void log(String event, String placementId, String adUnit, ADType type) {
        Log.d("TokenStore", event + " " + placementId + " " + adUnit + " " + type);
    }
}
