package com.miribex.libbeautycommon.utils.coord;

/**
 * Converts interleaved image coordinates (fractions of the image, y down) into GL positions
 * (-1..1, y up). The coordinates are fractions, so the image size does not enter the result.
 */
public class CoordinateConverter {

    public CoordinateConverter(int width, int height) {
    }

    /** dst must hold at least src.length floats. */
    public void convert(float[] src, float[] dst) {
        for (int i = 0; i + 1 < src.length; i += 2) {
            dst[i] = src[i] * 2f - 1f;
            dst[i + 1] = 1f - src[i + 1] * 2f;
        }
    }
}
