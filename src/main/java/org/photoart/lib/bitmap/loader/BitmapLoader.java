package org.photoart.lib.bitmap.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;

public class BitmapLoader {

    /** The bitmap stored at that path of the assets, or null when it is missing. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        return BitmapUtil.decodeAsset(context.getResources(), assetPath);
    }
}
