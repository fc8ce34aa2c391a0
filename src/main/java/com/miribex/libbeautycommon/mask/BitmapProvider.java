package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

/** A MaskProvider whose bitmap comes from getBitmap(). */
public interface BitmapProvider extends MaskProvider {
    Bitmap getBitmap();

    @Override
    default Bitmap getMask() {
        return getBitmap();
    }
}
