/*
 * A fixed palette of 19 packed colors, with lookup by index, conversion to RGBA, and reverse
 * lookup by exact color value.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class DefaultPalette implements ColorPalette {
    private int[] colors;

    public DefaultPalette() {
        colors = new int[19];

        colors[0]  = -461400;
        colors[1]  = -3432330;
        colors[2]  = -6725314;
        colors[3]  = -10204096;
        colors[4]  = -8105704;
        colors[5]  = -10342379;
        colors[6]  = -9568255;
        colors[7]  = -14153982;
        colors[8]  = -15658477;
        colors[9]  = -2316359;
        colors[10] = -5866871;
        colors[11] = -10263711;
        colors[12] = -3094558;
        colors[13] = -4210242;
        colors[14] = -8290116;
        colors[15] = -11448413;
        colors[16] = -12885163;
        colors[17] = -4495838;
        colors[18] = -7061649;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    /**
     * Each channel is divided by 255, so 255 becomes 1.0 and 0 becomes 0.0. Alpha is always
     * reported as 1.0, whatever the stored alpha. Out-of-range indices return null.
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
                1.0f
        };
    }

    /**
     * Compares the full 32-bit value, alpha included, and returns the first matching index or -1.
     */
    public int indexOfColor(int signColor) {
        for (int i = 0; i < colors.length; ++i) {
            if (signColor == colors[i]) {
                return i;
            }
        }
        return -1;
    }
}
