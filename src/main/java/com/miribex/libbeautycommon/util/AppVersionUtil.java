package com.miribex.libbeautycommon.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /** The app's versionName, or null when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
