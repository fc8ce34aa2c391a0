package com.miribex.libbeautycommon.util;

import android.graphics.PointF;

/** Points on the smooth curve through three points. */
public class CurveUtil {

    /**
     * The quadratic curve through p0 (t = 0), p1 (t = 0.5) and p2 (t = 1), sampled evenly: p0,
     * n points, p1, n points, p2, as interleaved x, y (2n + 3 points).
     */
    public static float[] calcCurvePoints(PointF[] three, int n) {
        int count = 2 * n + 3;
        float[] out = new float[count * 2];
        for (int k = 0; k < count; k++) {
            float t = k / (float) (count - 1);
            float w0 = (2 * t - 1) * (t - 1);
            float w1 = 4 * t * (1 - t);
            float w2 = t * (2 * t - 1);
            out[2 * k] = w0 * three[0].x + w1 * three[1].x + w2 * three[2].x;
            out[2 * k + 1] = w0 * three[0].y + w1 * three[1].y + w2 * three[2].y;
        }
        return out;
    }
}
