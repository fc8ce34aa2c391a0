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
        int[] face = new int[43];
        for (int i = 0; i <= 32; i++) {
            face[i] = i;
        }
        for (int i = 0; i < 5; i++) {
            face[33 + i] = 42 - i;
            face[38 + i] = 37 - i;
        }
        canvas.drawPath(polygon(face), region);
        for (int[] part : new int[][]{LEFT_EYE, RIGHT_EYE, LEFT_BROW, RIGHT_BROW, OUTER_LIP}) {
            canvas.drawPath(polygon(part), cut);
        }
    }
}
