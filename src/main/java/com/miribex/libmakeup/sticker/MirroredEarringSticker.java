package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;

/** The earring on the photo's right ear; its bitmap is the mirrored copy of the left one. */
public class MirroredEarringSticker extends BaseSticker {

    public MirroredEarringSticker(Context context) {
        super(context);
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        EarringSticker.hang(base, bitmapWidth, bitmapHeight, EarringSticker.RIGHT_LOBE);
    }
}
