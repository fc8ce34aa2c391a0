package com.miribex.libbeautycommon.util.helper;

import android.content.Context;

/**
 * One-time set-up of the beauty library: it keeps the application context.
 */
public class BeautyCommonHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
