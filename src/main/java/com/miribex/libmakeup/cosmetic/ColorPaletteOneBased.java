/*
 * Serves a five-entry ARGB table by index whose usable colours sit at indices 1 to 4.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class ColorPaletteOneBased implements ColorPalette {

	private int[] colors = {0, 0xFFF6D7C3, 0xFFEBC2A4, 0xFFD9A883, 0xFFB98463};

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public int getColor(int i) {
		return colors[i];
	}

	@Override
	public float[] getRgba(int i) {
		// Index 0 is rejected along with out-of-range indices and returns null, yet getColor(0)
		// still returns 0.
		if (i <= 0 || i >= colors.length) {
			return null;
		}

		int color = colors[i];
		return new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f };
	}
}
