/*
 * Serves another fixed table of five ARGB colours by index, either as packed ints or as float
 * channels.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class ColorPaletteAlt implements ColorPalette {

	private int[] colors = {0xFF000000, 0xFF5A3A22, 0xFF1F3D8C, 0xFF2D6B45, 0xFF6A2C7A};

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
		if (i < 0 || i >= colors.length) {
			return null;
		}

		int color = colors[i];
		// Each 0..255 channel is divided by 255, so 255 becomes 1.0f and 128 becomes about 0.502f.
		return new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f };
	}
}
