/*
 * Serves a six-entry ARGB table by index and reports its float channels with alpha fixed at 1.
 */
package com.miribex.libmakeup.cosmetic;

import android.graphics.Color;

public class ColorPaletteOpaque implements ColorPalette {

	// the lipstick colours, after the place of the "none" swatch
	private int[] colors = {0, 0xFFC2185B, 0xFFE53935, 0xFF8E2443, 0xFFF06292, 0xFFD2691E};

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
		// Alpha is forced to 1.0f, so slot 0, which holds 0, yields {0, 0, 0, 1} rather than null.
		return new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f };
	}
}
