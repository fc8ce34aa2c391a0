package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The eye openings, where a lens colour may show. */
public class ConcealerMask extends LandmarkMask {
    public ConcealerMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(LEFT_EYE), region);
        canvas.drawPath(polygon(RIGHT_EYE), region);
    }
}
