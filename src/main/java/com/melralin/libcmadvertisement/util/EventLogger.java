/*
 * Sends a named Firebase Analytics event with no parameters, getting the shared FirebaseAnalytics
 * instance on each call.
 */
package com.melralin.libcmadvertisement.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

    public static void logEvent(Context context, String event) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event, null);
    }
}
