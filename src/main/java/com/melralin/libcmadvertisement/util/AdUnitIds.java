/*
 * Holds placement and unit id strings as public static fields that are not final, so any code can
 * reassign them before an ad is built.
 */
package com.melralin.libcmadvertisement.util;

public class AdUnitIds {
    public static String BATMOBI_UNIT_A = "BATMOBI_PLACEMENT_ID_1";
    public static String BATMOBI_UNIT_B = "BATMOBI_PLACEMENT_ID_2";
    public static String BATMOBI_UNIT_C = "BATMOBI_PLACEMENT_ID_3";
    public static String BATMOBI_UNIT_D = "BATMOBI_PLACEMENT_ID_4";
    public static String BATMOBI_UNIT_E = "BATMOBI_PLACEMENT_ID_5";
    /**
     * viewBusinessBanner builds its NativeAd with this id.
     */
    public static String BANNER_UNIT_ID = "BATMOBI_PLACEMENT_ID_6";
    public static String BATMOBI_UNIT_G = "BATMOBI_PLACEMENT_ID_7";

    public static String ADMOB_UNIT_1 = "ADMOB_AD_UNIT_ID_1";
    public static String ADMOB_UNIT_2 = "ADMOB_AD_UNIT_ID_2";
    public static String ADMOB_UNIT_3 = "ADMOB_AD_UNIT_ID_3";
    public static String ADMOB_UNIT_4 = "ADMOB_AD_UNIT_ID_4";

    public static String FACEBOOK_UNIT_1 = "FACEBOOK_PLACEMENT_ID_1";
    public static String FACEBOOK_UNIT_2 = "FACEBOOK_PLACEMENT_ID_2";

}
