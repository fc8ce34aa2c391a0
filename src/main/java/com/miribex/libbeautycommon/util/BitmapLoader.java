package com.miribex.libbeautycommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.photoart.lib.bitmap.BitmapDecoder;

/**
 * Loads a picked photo for editing: upright, its longer side at most MAX_SIZE.
 */
public class BitmapLoader {
    private static final int MAX_SIZE = 1280;

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return uri == null ? null : BitmapDecoder.decode(context, uri, MAX_SIZE);
    }
}
