// Stand-in for Umeng analytics' MobclickAgent: there is no analytics server here, so an event is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.d("MobclickAgent", eventId + " " + map);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + " " + label);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
