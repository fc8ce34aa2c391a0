package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Under each eye: from the lower lid down to the side of the nose and the face outline. */
public class PouchMask extends LandmarkMask {
    public PouchMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(52, 57, 73, 56, 55, 78, 80, 4), region);
        canvas.drawPath(polygon(61, 62, 76, 63, 58, 79, 81, 28), region);
    }
}
