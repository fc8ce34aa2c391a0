package com.miribex.libmakeup.cosmetic;

/**
 * An indexed set of colors, readable either as a packed int or as an RGBA float array.
 */
public interface ColorPalette {
    int getCount();

    int getColor(int index);

    float[] getRgba(int index);
}
