package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;

/** The earring on the photo's left ear: hung by its top middle from the ear lobe. */
public class EarringSticker extends BaseSticker {
    /** Face outline points of the two ear lobes (the outline runs 0..32 from left to right). */
    static final int LEFT_LOBE = 4, RIGHT_LOBE = 28;

    public EarringSticker(Context context) {
        super(context);
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        hang(base, bitmapWidth, bitmapHeight, LEFT_LOBE);
    }

    static void hang(Matrix base, int bitmapWidth, int bitmapHeight, int lobe) {
        float faceWidth = distance(point(0), point(32));
        place(base, bitmapWidth, bitmapHeight, 0.5f, 0f, point(lobe), 0.12f * faceWidth, 0f);
    }
}
