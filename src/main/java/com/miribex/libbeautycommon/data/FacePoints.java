package com.miribex.libbeautycommon.data;

/**
 * The landmarks of the face being edited, as fractions of the photo size (x right, y down): the
 * 106-point layout (0..105) plus the extra brow points 301..304.
 */
public class FacePoints {
    private static final FacePoints INSTANCE = new FacePoints();

    private final float[][] points = new float[305][];

    public static FacePoints getSingletonInstance() {
        return INSTANCE;
    }

    /** The stored {x, y}, or {0, 0} for a point never set. */
    public float[] getPoint(int index) {
        float[] point = points[index];
        return point != null ? point : new float[2];
    }

    /** Stores the array itself; arrays handed out earlier by getPoint keep their values. */
    public void setPoint(int index, float[] xy) {
        points[index] = xy;
    }
}
