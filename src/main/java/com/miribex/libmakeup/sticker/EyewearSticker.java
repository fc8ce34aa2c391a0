package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;

/** Glasses: centred between the pupils (104, 105), as wide as the face, along the eye line. */
public class EyewearSticker extends BaseSticker {

    public EyewearSticker(Context context) {
        super(context);
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        float[] left = point(104), right = point(105);
        place(base, bitmapWidth, bitmapHeight, 0.5f, 0.5f, middle(left, right),
                distance(point(0), point(32)), angle(left, right));
    }
}
