package com.miribex.libbeautycommon.util;

import android.graphics.PointF;

import java.util.HashMap;

/** Eye geometry for the eye makeup filters. */
public class FaceUtil {

    /**
     * Reference points of both eyes from each eye's outer corner, inner corner, top and bottom
     * lid centres. Keys: noseCenterLeft/Right (inner corners), eyebrowCenterLeft/Right (outer
     * corners), left/rightEyeTop and Bottom (lid centres) and their _1.._3 variants, the points a
     * quarter, half and three quarters along the lid curve from the outer to the inner corner.
     */
    public static HashMap<String, float[]> getEyePoints(PointF leftOuter, PointF leftInner, PointF leftTop, PointF leftBottom,
                                                        PointF rightInner, PointF rightOuter, PointF rightTop, PointF rightBottom) {
        HashMap<String, float[]> points = new HashMap<>();
        points.put("noseCenterLeft", new float[]{leftInner.x, leftInner.y});
        points.put("eyebrowCenterLeft", new float[]{leftOuter.x, leftOuter.y});
        points.put("noseCenterRight", new float[]{rightInner.x, rightInner.y});
        points.put("eyebrowCenterRight", new float[]{rightOuter.x, rightOuter.y});
        putLid(points, "leftEyeTop", leftOuter, leftTop, leftInner);
        putLid(points, "leftEyeBottom", leftOuter, leftBottom, leftInner);
        putLid(points, "rightEyeTop", rightOuter, rightTop, rightInner);
        putLid(points, "rightEyeBottom", rightOuter, rightBottom, rightInner);
        return points;
    }

    private static void putLid(HashMap<String, float[]> points, String key, PointF outer, PointF centre, PointF inner) {
        points.put(key, new float[]{centre.x, centre.y});
        float[] curve = CurveUtil.calcCurvePoints(new PointF[]{outer, centre, inner}, 1);
        for (int i = 1; i <= 3; i++) {
            points.put(key + "_" + i, new float[]{curve[2 * i], curve[2 * i + 1]});
        }
    }

    /**
     * Doubles a closed contour (interleaved x, y): after each point comes the midpoint of the
     * cubic curve through it and its neighbours, (-a + 9b + 9c - d) / 16.
     */
    public static float[] smoothContour(float[] contour) {
        int n = contour.length / 2;
        float[] out = new float[contour.length * 2];
        for (int i = 0; i < n; i++) {
            for (int axis = 0; axis < 2; axis++) {
                float a = contour[((i + n - 1) % n) * 2 + axis];
                float b = contour[i * 2 + axis];
                float c = contour[((i + 1) % n) * 2 + axis];
                float d = contour[((i + 2) % n) * 2 + axis];
                out[i * 4 + axis] = b;
                out[i * 4 + 2 + axis] = (-a + 9 * b + 9 * c - d) / 16f;
            }
        }
        return out;
    }
}
