/*
 * A fixed palette of five packed ARGB colors.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class EmptyPalette implements ColorPalette {
    private int[] colors = {
            0xFF2B1D14, 0xFF4E3424, 0xFF6F4A31, 0xFF8C6A4F, 0xFF1A1A1A
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    /**
     * Unlike DefaultPalette, alpha is taken from the stored color. Each channel is divided by 255,
     * and out-of-range indices return null.
     */
    @Override
    public float[] getRgba(int index) {
        if (index < 0 || index >= colors.length) {
            return null;
        }

        int c = colors[index];
        return new float[] {
                Color.red(c) / 255.0f,
                Color.green(c) / 255.0f,
                Color.blue(c) / 255.0f,
                Color.alpha(c) / 255.0f
        };
    }
}
