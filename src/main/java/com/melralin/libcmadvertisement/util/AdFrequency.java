/*
 * Caps how often something keyed by a config key is shown within a 24-hour window. A count and a
 * window start are stored as strings in preferences under that key. recordShow raises the count
 * and opens a new window once more than a day has passed since the stored start. isLimitReached
 * compares the count with the limit while the window is open, and resets both stored values to 0
 * once the window has lapsed. Example: the first isLimitReached call returns false, recordShow
 * then stores count 1 and a start of now, and the next check within the day returns true against
 * the limit of 1.
 */
package com.melralin.libcmadvertisement.util;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.photoart.lib.util.PreferenceUtil;

import java.util.Date;

/**
 * AdFrequency controls ad's showing frequency.
 */
public class AdFrequency {

    /**
     * 24*60*60*1000 = 86,400,000 ms, which fits in int arithmetic before it is widened to long.
     */
    public static long DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static void recordShow(Context context, String configKey) {
        int count = getCount(context, configKey);
        count ++;
        setCount(count, context, configKey);

        Date time = new Date();
        long millis = time.getTime();
        long lastSetMillis = getWindowStart(context, configKey);
        // After a reset, the stored start is 0, so this is true and the first recorded show opens
        // the new window.
        if(millis - lastSetMillis > DAY_MILLIS) {
            setWindowStart(millis, context, configKey);
        }
    }

    public static boolean isLimitReached(Context context, String configKey) {
        long lastSetMillis = getWindowStart(context, configKey);
        Date time = new Date();
        long millis = time.getTime();

        // Exactly one day elapsed falls into the reset branch, since the comparison is strict.
        if (millis - lastSetMillis < DAY_MILLIS) {
            long daymax = readLimit(configKey, context);
            return  getCount(context, configKey) >= daymax;
        } else {
            //more than 24 hours passed, reset the count to zero.
            setWindowStart(0, context, configKey);
            setCount(0, context, configKey);
            return false;
        }
    }

    /**
     * The limit is 1 for every key except config_info_launchad. For that key, an empty or
     * non-numeric remote value keeps 1 and logs a Firebase event.
     */
    private static long readLimit(String key, Context context) {
        long defaultMax = 1;
        if (key.equals("config_info_launchad")) {
            try {
                String result = FirebaseRemoteConfig.getInstance().getString("mue_ad_config_launchad_daymaxshowcount");
                defaultMax = Long.parseLong(result);
            } catch (NumberFormatException e) {
                EventLogger.logEvent(context, "ad_daymaxshowcount_error");
                e.printStackTrace();
            }
        }
        return defaultMax;
    }

    private static long getWindowStart(Context context, String configKey) {
        String startString = PreferenceUtil.getValue(context, configKey,"max_count_daytime");
        long windowStart = 0;
        // A missing, empty or unparsable value reads as 0, so the window counts as lapsed.
        if (startString != null && startString.length() > 0) {
            try {
                windowStart = Long.parseLong(startString);
            } catch (Exception e) {
            }

        }
        return windowStart;
    }

    private static void setWindowStart(long value, Context context, String configKey) {
        PreferenceUtil.setValue(context, configKey,"max_count_daytime",""+ value);
    }

    private static int getCount(Context context, String configKey) {
        int saved = 0;
        String countString = PreferenceUtil.getValue(context, configKey,"max_count");
        // A missing, empty or unparsable count reads as 0.
        if(countString != null && countString.length() > 0) {
            try {
                saved = Integer.parseInt(countString);
            } catch (Exception e) {
            }
        }
        return saved;
    }

    private static void setCount(int value, Context context, String configKey) {
        PreferenceUtil.setValue(context, configKey,"max_count", "" + value);
    }
}
