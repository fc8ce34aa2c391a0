/*
 * Sends plain text through an ACTION_SEND intent, and checks whether the package in
 * SocialPackages.INSTAGRAM is installed.
 */
package org.photoart.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miribex.libmakeup.util.AppLaunchUtil;

import org.photoart.lib.social.SocialPackages;

public class ShareHelper {

    /**
     * Shares plain text: straight to packageName when it is given, otherwise through the system
     * chooser titled with title.
     */
    public static void shareText(Activity activity, String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The same title serves as the subject and as the chooser title below.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            // startActivity throws ActivityNotFoundException when the named package is not
            // installed; isInstagramInstalled lets callers check that package first.
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static boolean isInstagramInstalled(Context context) {
        return AppLaunchUtil.isPackageInstalled(context, SocialPackages.INSTAGRAM);
    }
}
