package com.miribex.libmakeup.cosmetic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultPaletteTest {

    @Test
    public void colourIsOpaqueRgbaAndFoundByValue() {
        DefaultPalette palette = new DefaultPalette();
        int color = palette.getColor(3);
        float[] rgba = palette.getRgba(3);
        assertArrayEquals(new float[] {((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f, 1f}, rgba, 1e-6f);
        assertEquals(3, palette.indexOfColor(color));
        assertEquals(-1, palette.indexOfColor(0x12345678));
        assertNull(palette.getRgba(palette.getCount()));
    }
}
