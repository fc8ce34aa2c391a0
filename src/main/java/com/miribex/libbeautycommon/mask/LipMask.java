package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The lips: the outer lip line filled, the mouth opening left out. */
public class LipMask extends LandmarkMask {
    public LipMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(OUTER_LIP), region);
        canvas.drawPath(polygon(INNER_LIP), cut);
    }
}
