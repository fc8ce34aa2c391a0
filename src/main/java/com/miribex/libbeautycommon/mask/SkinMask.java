package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Facial skin: the face outline up to the brows, without the eyes, brows and lips. */
public class SkinMask extends LandmarkMask {
    public SkinMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(FACE), region);
        for (int[] part : new int[][]{LEFT_EYE, RIGHT_EYE, LEFT_BROW, RIGHT_BROW, OUTER_LIP}) {
            canvas.drawPath(polygon(part), cut);
        }
    }
}
