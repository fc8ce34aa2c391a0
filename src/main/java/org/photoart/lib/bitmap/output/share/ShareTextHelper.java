package org.photoart.lib.bitmap.output.share;

import android.content.Context;

/**
 * The caption sent with a shared photo or video: the app's name and its store link.
 */
public class ShareTextHelper {

    public static String getShareText(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
