/*
 * Checks that an .acv curve asset becomes a 256 by 1 lookup bitmap, which the filter has uploaded
 * by the time it is initialised and drawn once, as recorded by the GlRecorder shadow. It also
 * checks that a missing asset gives a plain GPUImageFilter.
 */
package org.photoart.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.FloatBuffer;

import com.miribex.libmakeup.brow.GlRecorder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class})
public class GPUImageFilterCreatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 6romance.acv: identity composite, red through (128, 160), identity green, blue 20 to 235. */
    @Test
    public void acvCurvesBecomeTheCurveTextureTheFilterUploads() {
        // Earlier uploads are cleared so index 0 holds this filter's curve.
        GlRecorder.reset();
        GPUImageFilter filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/camera_filter/6romance.acv");
        filter.init();
        filter.draw(1, FloatBuffer.allocate(8), FloatBuffer.allocate(8));

        Bitmap curve = GlRecorder.uploads.get(0);
        assertEquals(256, curve.getWidth());
        assertEquals(1, curve.getHeight());
        // Each x is an input level and the pixel's channels hold the output levels. Red 128 maps
        // to 160 and green keeps 128. Blue, rising from 20 to 235, gives 20 + 128 × 215/255 ≈ 128.
        int middle = curve.getPixel(128, 0);
        assertEquals(160, Color.red(middle));
        assertEquals(128, Color.green(middle));
        assertEquals(128, Color.blue(middle));
        assertEquals(Color.rgb(0, 0, 20), curve.getPixel(0, 0));
        assertEquals(Color.rgb(255, 255, 235), curve.getPixel(255, 0));
        // At input 64 the red output is above 64, so the curve bends the range around its control
        // point and not only the point itself.
        assertTrue(Color.red(curve.getPixel(64, 0)) > 64);

        // A missing asset falls back to a plain GPUImageFilter, while a loaded curve gives a
        // two-input filter.
        GPUImageFilter missing = GPUImageFilterCreator.createACVCurveFilter(context, "filter/camera_filter/none.acv");
        assertEquals(GPUImageFilter.class, missing.getClass());
        assertTrue(filter instanceof GPUImageTwoInputFilter);
    }
}
