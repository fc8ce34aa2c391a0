package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The mouth opening inside the inner lip line, where the teeth show. */
public class TeethMask extends LandmarkMask {
    public TeethMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(INNER_LIP), region);
    }
}
