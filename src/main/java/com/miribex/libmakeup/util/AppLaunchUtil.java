/*
 * Static helpers that check whether an Android package is installed, start a named activity in a
 * given package, and open an app's store listing. Each method builds an Intent and fires it from
 * the given Context. The store helper falls back to a web listing when no handler accepts the
 * market URI.
 */
package com.miribex.libmakeup.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppLaunchUtil {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. Only NameNotFoundException maps to false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchComponent(Context activity, String pkgName, String className) {
        Intent in = new Intent();
        // NEW_TASK lets a non-Activity Context start the activity. Exceptions from startActivity,
        // such as ActivityNotFoundException, reach the caller.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.setComponent(new ComponentName(pkgName, className));
        in.setAction(Intent.ACTION_VIEW);
        activity.startActivity(in);
    }

    public static void openInMarket(Context context, String appPkg) {
        try {
            String url = "market://details?id=" + appPkg;
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse(url));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // This fallback start sits in a catch block, so an exception it throws is not caught
            // by the next catch and propagates to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
