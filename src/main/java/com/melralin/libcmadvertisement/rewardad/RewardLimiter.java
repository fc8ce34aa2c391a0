/*
 * Limits rewards per material using two preference values, a show count and a window start time,
 * both stored under the material name. recordShow increments the count and starts a new 48-hour
 * window when the old one has expired, and isLocked reports whether a show falls inside the
 * current window and clears both values once it has passed.
 */
package com.melralin.libcmadvertisement.rewardad;

import android.content.Context;

import java.util.Date;

import org.photoart.lib.util.PreferenceUtil;

public class RewardLimiter {
    /**
     * 1000*60*60*48 is 172,800,000 ms, which still fits in int before widening to long.
     */
    public static long windowMillis = 1000*60*60*48;// 48 hours

    public static void recordShow(Context context, String materialName) {
        int count = getLockCount(context, materialName);
        setLockCount(count+1, context, materialName);

        Date now = new Date();
        long deltaTime = now.getTime() - getDayLockTime(context, materialName);
        // A stored time of 0 gives a delta larger than the window, so the first recorded show at
        // time T sets the start to T with count 1.
        if(deltaTime > windowMillis) {
            setDayLockTime(now.getTime(), context, materialName);
        }
    }

    public static boolean isLocked(Context context, String materialName) {
        long lastLockTime = getDayLockTime(context, materialName);
        long deltaTime = new Date().getTime() - lastLockTime;
        // Example: shown at T and checked at T+1h gives delta 1h and count 1, so locked; checked
        // at T+49h clears both values and returns false.
        if(deltaTime < windowMillis) {
            return getLockCount(context, materialName) >= 1;
        }
        else {
            setDayLockTime(0, context, materialName);
            setLockCount(0, context, materialName);
            return false;
        }
    }

    //===== PRIVATE =====//
    private static long getDayLockTime(Context context, String materialName) {
        String value = PreferenceUtil.getValue(context, materialName, "lock_max_count_daytime");
        // Missing or unparsable values read as 0, meaning no window and no count.
        if(value != null && value.length() > 0) {
            try {
                return Long.parseLong(value);
            }catch (Exception ex) {}
        }
        return 0;
    }

    private static void setDayLockTime(long value, Context context, String materialName) {
        PreferenceUtil.setValue(context, materialName, "lock_max_count_daytime", value+"");
    }

    private static int getLockCount(Context context, String materialName) {
        String value = PreferenceUtil.getValue(context, materialName, "lock_max_count");
        if(value != null && value.length() > 0) {
            try {
                return Integer.parseInt(value);
            }catch (Exception ex) {}
        }
        return 0;
    }

    private static void setLockCount(int value, Context context, String materialName) {
        PreferenceUtil.setValue(context, materialName, "lock_max_count", value+"");
    }
}
