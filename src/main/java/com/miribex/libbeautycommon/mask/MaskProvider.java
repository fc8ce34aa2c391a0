package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

/**
 * A bitmap built only when asked for (on the GL thread, when its texture is uploaded). The
 * filters take this type; MaskSource, BitmapLoader and BitmapProvider are the same supplier
 * under the names their callers use.
 */
public interface MaskProvider {
    Bitmap getMask();
}
