package com.miribex.libbeautycommon.utils;

import java.util.ArrayList;
import java.util.List;

/** Slider and brow geometry maths. Points are {x, y} fractions of the photo unless stated. */
public class ImageMath {

    /** Maps a 0..100 slider position linearly onto low..high. */
    public static float scaleProgress(int progress, float low, float high) {
        return low + (high - low) * progress / 100f;
    }

    /** Distance from (px, py) to the line through (x1, y1) and (x2, y2), in the same units. */
    public static float getBrowLength(float x1, float y1, float x2, float y2, float px, float py) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) (Math.abs(dx * (py - y1) - dy * (px - x1)) / Math.hypot(dx, dy));
    }

    /** Pixel distance between two points on a photo of width x height. */
    public static float getPointDistance(float[] a, float[] b, int width, int height) {
        return (float) Math.hypot((a[0] - b[0]) * width, (a[1] - b[1]) * height);
    }

    /**
     * Places the brow template's points 33, 301 and 302 (u, v fractions of the template) into the
     * left quad (l1 top outer, l2 top inner, l3 bottom inner, l4 bottom outer) and, mirrored, into
     * the right quad (r1 top inner, r2 top outer, r3 bottom outer, r4 bottom inner). Returns six
     * points: the left three, then the right three. Bilinear placement is the same in pixels and
     * in fractions, so the size does not enter it.
     */
    public static List<float[]> computeBrowPoints(float[] l1, float[] l2, float[] l3, float[] l4,
                                                  float[] r1, float[] r2, float[] r3, float[] r4,
                                                  float[] t33, float[] t301, float[] t302, int width, int height) {
        List<float[]> points = new ArrayList<>();
        float[][] template = {t33, t301, t302};
        for (float[] t : template) {
            points.add(bilinear(l1, l2, l3, l4, t[0], t[1]));
        }
        for (float[] t : template) {
            points.add(bilinear(r1, r2, r3, r4, 1f - t[0], t[1]));
        }
        return points;
    }

    private static float[] bilinear(float[] p00, float[] p10, float[] p11, float[] p01, float u, float v) {
        float[] p = new float[2];
        for (int i = 0; i < 2; i++) {
            p[i] = (1 - u) * (1 - v) * p00[i] + u * (1 - v) * p10[i] + u * v * p11[i] + (1 - u) * v * p01[i];
        }
        return p;
    }
}
