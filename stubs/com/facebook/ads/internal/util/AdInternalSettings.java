// Stand-in for Facebook Audience Network's AdInternalSettings: there is no ad server here, so test mode changes nothing.
package com.facebook.ads.internal.util;

public class AdInternalSettings {
    public static void setTestMode(boolean testMode) {
    }
}
