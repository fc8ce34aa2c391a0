package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class ColorPaletteAlt implements ColorPalette {

	private int[] colors = {};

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
		return new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f };
	}
}
