/*
 * Draws both sides of the nose as polygons running from bridge point 43 to point 49, with blurred
 * edges; DeglossMask reuses the same two index lists.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

/** Both sides of the nose, from the bridge down to the wings, soft-edged. */
public class NoseMask extends LandmarkMask {
    static final int[] LEFT_SIDE = {43, 78, 80, 82, 47, 49};
    static final int[] RIGHT_SIDE = {43, 79, 81, 83, 51, 49};

    public NoseMask(Bitmap bitmap) {
        super(bitmap);
        // The blur radius grows with width: a 500-pixel bitmap gives 6 pixels, and the added 1
        // keeps the radius above zero.
        region.setMaskFilter(new BlurMaskFilter(bitmap.getWidth() / 100f + 1, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(LEFT_SIDE), region);
        canvas.drawPath(polygon(RIGHT_SIDE), region);
    }
}
