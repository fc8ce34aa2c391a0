package com.miribex.libbeautycommon.util.share;

import android.app.Activity;
import android.graphics.Bitmap;

import org.photoart.lib.social.SocialPackages;

public class ShareInstagramHandler {

    /** Shares the photo to Instagram as it is (the share screen never asks for a square). */
    public static void share(Activity activity, Bitmap bitmap, boolean square) {
        ShareMoreHandler.shareTo(activity, bitmap, SocialPackages.INSTAGRAM);
    }
}
