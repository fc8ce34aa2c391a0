package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

/** The area around both brows, soft-edged: where the new brows are blended and blurred. */
public class BrowRegionMask extends BrowMask {
    public BrowRegionMask(Bitmap bitmap) {
        super(bitmap, bitmap.getWidth() / 50f, true);
    }
}
