package com.miribex.libbeautycommon.util.share;

import android.app.Activity;
import android.graphics.Bitmap;

import org.photoart.lib.social.SocialPackages;

public class ShareFacebookHandler {

    public static void share(Activity activity, Bitmap bitmap) {
        ShareMoreHandler.shareTo(activity, bitmap, SocialPackages.FACEBOOK);
    }
}
