/*
 * Serves a fixed table of five packed ARGB colours by index, either as raw ints or as float
 * channels scaled to 0..1.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class ColorPalette2 implements ColorPalette {

	private int[] colors = {0xFF000000, 0xFF3B2314, 0xFF1C2F5E, 0xFF4A1C4F, 0xFF2E4D2A};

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
		// An out-of-range index gives null here, while getColor with the same index throws
		// instead.
		if (i < 0 || i >= colors.length) {
			return null;
		}

		int color = colors[i];
		return new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f };
	}
}
