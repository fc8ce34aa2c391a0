/*
 * Fills four landmark polygons white on black: both sides of the nose, using the NoseMask index
 * lists but not its blur, then one cheek polygon on each side, each closed along the face outline.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The parts that shine: the nose and both cheeks. */
public class DeglossMask extends LandmarkMask {
    public DeglossMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(NoseMask.LEFT_SIDE), region);
        canvas.drawPath(polygon(NoseMask.RIGHT_SIDE), region);
        canvas.drawPath(polygon(73, 82, 84, 8, 4), region);
        canvas.drawPath(polygon(76, 83, 90, 24, 28), region);
    }
}
