package com.miribex.libbeautycommon.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.photoart.lib.social.SocialPackages;

public class ShareInstagramHandler {

    /**
     * Shares the photo to Instagram; with square set, it is first centred on a white square.
     */
    public static void share(Activity activity, Bitmap bitmap, boolean square) {
        if (square && bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() != bitmap.getHeight()) {
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap squared = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(squared);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, null);
            bitmap = squared;
        }
        ShareMoreHandler.shareTo(activity, bitmap, SocialPackages.INSTAGRAM);
    }
}
