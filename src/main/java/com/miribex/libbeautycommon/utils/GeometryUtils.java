package com.miribex.libbeautycommon.utils;

/** Point helpers for interleaved {x, y} coordinates. */
public class GeometryUtils {

    public static float[] midpoint(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f};
    }

    /** Mirrors every x about 0.5 (x becomes 1 - x), keeping y; src and dst may be one array. */
    public static void mirrorPoints(float[] src, float[] dst) {
        for (int i = 0; i + 1 < src.length; i += 2) {
            dst[i] = 1f - src[i];
            dst[i + 1] = src[i + 1];
        }
    }
}
