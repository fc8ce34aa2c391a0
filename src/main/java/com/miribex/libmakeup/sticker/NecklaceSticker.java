package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;

/**
 * A necklace: its top middle on the neck, a quarter of the brow-to-chin height below the chin
 * (16), as wide as the jaw (4, 28), level with the face (0, 32).
 */
public class NecklaceSticker extends BaseSticker {

    public NecklaceSticker(Context context) {
        super(context);
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        float[] chin = point(16), brows = middle(point(33), point(42));
        float[] neck = {chin[0] + (chin[0] - brows[0]) / 4, chin[1] + (chin[1] - brows[1]) / 4};
        place(base, bitmapWidth, bitmapHeight, 0.5f, 0f, neck, distance(point(4), point(28)), angle(point(0), point(32)));
    }
}
