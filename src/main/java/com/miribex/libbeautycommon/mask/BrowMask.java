package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Both brows, grown by radius pixels all round; soft blurs the edge over that radius. */
public class BrowMask extends LandmarkMask {
    public BrowMask(Bitmap bitmap, float radius, boolean soft) {
        super(bitmap);
        region.setStyle(Paint.Style.FILL_AND_STROKE);
        region.setStrokeWidth(radius * 2);
        if (soft) {
            region.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(polygon(LEFT_BROW), region);
        canvas.drawPath(polygon(RIGHT_BROW), region);
    }
}
