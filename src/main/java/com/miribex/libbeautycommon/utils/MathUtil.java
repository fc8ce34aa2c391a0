package com.miribex.libbeautycommon.utils;

/** Plane geometry on {x, y} points. */
public class MathUtil {

    public static float getDistance(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    /** The signed angle in degrees at vertex, turning from the direction of a to that of b. */
    public static float getAngle(float[] a, float[] b, float[] vertex) {
        double from = Math.atan2(a[1] - vertex[1], a[0] - vertex[0]);
        double to = Math.atan2(b[1] - vertex[1], b[0] - vertex[0]);
        return (float) Math.toDegrees(to - from);
    }
}
