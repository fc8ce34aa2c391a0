/*
 * Checks the skin-colour samplers on small flat or striped bitmaps. The average keeps only samples
 * well below the mean blue, and each sampler falls back to a fixed colour for a point outside the
 * bitmap.
 */
package com.miribex.libmakeup.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miribex.libbeautycommon.data.BmpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinColorSamplerTest {

    @Test
    public void averageKeepsTheSamplesWellBelowTheMeanBlue() {
        // columns alternate every two pixels between a blue and a dark brown colour
        Bitmap stripes = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0-1 are blue, 2-3 brown, and so on.
                stripes.setPixel(x, y, (x / 2) % 2 == 0 ? Color.rgb(100, 100, 200) : Color.rgb(50, 60, 20));
            }
        }
        // Only the brown samples, with blue 20 against the blue stripes' 200, make up the average
        // around 10, 10.
        assertArrayEquals(new int[]{50, 60, 20}, SkinColorSampler.sampleAverageColor(stripes, new int[]{10, 10}));
        Bitmap plain = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(90, 80, 70));
        assertArrayEquals(new int[]{90, 80, 70}, SkinColorSampler.sampleSkinColorOrDefault(plain, new int[]{1, 1}));
    }

    @Test
    public void samplersOutsideTheBitmapFallBack() {
        Bitmap plain = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(51, 102, 204));
        // Outside the bitmap the average gives black, while the other sampler gives 255, 255, 0.
        assertArrayEquals(new int[]{0, 0, 0}, SkinColorSampler.sampleAverageColor(plain, new int[]{100, 100}));
        assertArrayEquals(new int[]{255, 255, 0}, SkinColorSampler.sampleSkinColorOrDefault(plain, new int[]{100, 100}));
        BmpData.sFairBmp = plain;
        // At 50, 50 the plain colour comes back as 51, 102, 204 over 255 with alpha 1; at 200, 200
        // it is black with alpha 1.
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.8f, 1}, SkinColorSampler.sampleFairSkinRgb(50, 50), 1e-6f);
        assertArrayEquals(new float[]{0, 0, 0, 1}, SkinColorSampler.sampleFairSkinRgb(200, 200), 0f);
    }
}
