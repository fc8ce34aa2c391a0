package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;

/**
 * A wig: its point (0.5, 0.4) on the middle of the brow line (33, 42), 1.8 face widths wide,
 * turned with the face outline (0, 32).
 */
public class WigSticker extends BaseSticker {

    public WigSticker(Context context) {
        super(context);
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        float[] faceLeft = point(0), faceRight = point(32);
        place(base, bitmapWidth, bitmapHeight, 0.5f, 0.4f, middle(point(33), point(42)),
                1.8f * distance(faceLeft, faceRight), angle(faceLeft, faceRight));
    }
}
