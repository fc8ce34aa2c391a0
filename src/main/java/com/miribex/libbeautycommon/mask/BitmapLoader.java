package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

/** A MaskProvider whose bitmap comes from load(). */
public interface BitmapLoader extends MaskProvider {
    Bitmap load();

    @Override
    default Bitmap getMask() {
        return load();
    }
}
