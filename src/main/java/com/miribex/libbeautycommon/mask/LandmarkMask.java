package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.miribex.libbeautycommon.data.FacePoints;

/**
 * A mask of one face region, drawn from the FacePoints landmarks onto the given bitmap (a mutable
 * copy of the photo, so the mask has the photo's size): the region white, the rest black.
 */
abstract class LandmarkMask {
    static final int[] LEFT_EYE = {52, 53, 72, 54, 55, 56, 73, 57};
    static final int[] RIGHT_EYE = {58, 59, 75, 60, 61, 62, 76, 63};
    static final int[] LEFT_BROW = {33, 34, 35, 36, 37, 67, 66, 65, 64};
    static final int[] RIGHT_BROW = {38, 39, 40, 41, 42, 71, 70, 69, 68};
    static final int[] OUTER_LIP = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
    static final int[] INNER_LIP = {96, 97, 98, 99, 100, 101, 102, 103};
    /** The face: its outline (0 to 32), closed along the brows' upper edges. */
    static final int[] FACE = new int[43];

    static {
        for (int i = 0; i <= 32; i++) {
            FACE[i] = i;
        }
        for (int i = 0; i < 5; i++) {
            FACE[33 + i] = 42 - i;
            FACE[38 + i] = 37 - i;
        }
    }

    private final Bitmap bitmap;
    final Paint region = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG);

    LandmarkMask(Bitmap bitmap) {
        this.bitmap = bitmap;
        region.setColor(Color.WHITE);
        cut.setColor(Color.BLACK);
    }

    public Bitmap create() {
        bitmap.eraseColor(Color.BLACK);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    abstract void draw(Canvas canvas);

    /** The closed polygon through the landmarks, in pixels of the bitmap. */
    Path polygon(int... indices) {
        Path path = new Path();
        FacePoints points = FacePoints.getSingletonInstance();
        for (int i = 0; i < indices.length; i++) {
            float[] p = points.getPoint(indices[i]);
            if (i == 0) {
                path.moveTo(p[0] * bitmap.getWidth(), p[1] * bitmap.getHeight());
            } else {
                path.lineTo(p[0] * bitmap.getWidth(), p[1] * bitmap.getHeight());
            }
        }
        path.close();
        return path;
    }
}
