/*
 * A fixed table of ARGB ints with indexed access, both as packed ints and as 0..1 float components
 * in r, g, b, a order.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

/** The blush colours. */
public class BlushPalette implements ColorPalette {
    private final int[] colors = {0xFFF28C8C, 0xFFE8707E, 0xFFF4A6A0, 0xFFD9668F, 0xFFE38A5E, 0xFFC75B6E};

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        // No range check: an index outside 0..count-1 throws, unlike getRgba.
        return colors[index];
    }

    @Override
    public float[] getRgba(int index) {
        if (index < 0 || index >= colors.length) {
            return null;
        }
        int c = colors[index];
        return new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f};
    }
}
