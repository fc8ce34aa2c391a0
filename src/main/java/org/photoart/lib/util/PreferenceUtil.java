package org.photoart.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept in SharedPreferences: the file is the name given, the entry is the key.
 */
public class PreferenceUtil {

    /** null when the entry was never written. */
    public static String getValue(Context context, String name, String key) {
        return prefs(context, name).getString(key, null);
    }

    public static void setValue(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void putValues(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
