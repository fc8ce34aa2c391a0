package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.miribex.libbeautycommon.data.FacePoints;

/**
 * The hair, taken plainly from the landmarks: the head round the face (a quarter of the face's
 * width beyond its sides, up to the brow-to-chin height above the brows, down to the jaw's
 * middle), less the face up to the brows.
 */
public class HairMask extends LandmarkMask {
    public HairMask(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    void draw(Canvas canvas) {
        FacePoints points = FacePoints.getSingletonInstance();
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        float left = points.getPoint(0)[0] * w;
        float right = points.getPoint(32)[0] * w;
        float brows = Math.min(points.getPoint(33)[1], points.getPoint(42)[1]) * h;
        float chin = points.getPoint(16)[1] * h;
        float side = (right - left) / 4;
        canvas.drawOval(new RectF(left - side, 2 * brows - chin, right + side, points.getPoint(8)[1] * h), region);
        canvas.drawPath(polygon(FACE), cut);
    }
}
