/*
 * Reads the current resources' DisplayMetrics on every call, so the results follow rotation and
 * density.
 */
package org.photoart.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp/px conversions, rounded to the nearest pixel or dp.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which gives 26.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
