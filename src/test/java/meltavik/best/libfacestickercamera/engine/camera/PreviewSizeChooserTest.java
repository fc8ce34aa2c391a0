/*
 * Checks PreviewSizeChooser.getPreviewSize against five camera sizes. Among the sizes whose aspect
 * ratio matches the one asked for, it picks the smallest whose short side is at least the given
 * width, or the largest when none is. It returns null when no size has the ratio.
 */
package meltavik.best.libfacestickercamera.engine.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewSizeChooserTest {

    @Test
    public void picksTheSmallestSizeOfTheRatioThatCoversTheScreenWidth() {
        // The shadow camera gives an instance to build Camera.Size values from, and it is released
        // at the end.
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(2560, 1440), camera.new Size(1280, 720),
                camera.new Size(1920, 1080), camera.new Size(1440, 1080), camera.new Size(640, 480));
        PreviewSizeChooser chooser = PreviewSizeChooser.getInstance();

        // Both 1.777 and 1.7777 match the 16:9 sizes, so the ratio match has some tolerance. For
        // 1080, the 16:9 sizes with short side at least 1080 are 1920x1080 and 2560x1440, and the
        // smaller wins. For 700, 1280x720 wins. For 900 at 4:3, only 1440x1080 fits.
        assertEquals(camera.new Size(1920, 1080), chooser.getPreviewSize(sizes, 1080, 1.777f));
        assertEquals(camera.new Size(1280, 720), chooser.getPreviewSize(sizes, 700, 1.7777f));
        assertEquals(camera.new Size(1440, 1080), chooser.getPreviewSize(sizes, 900, 1.333f));
        // none of the ratio is tall enough: the largest of it
        assertEquals(camera.new Size(2560, 1440), chooser.getPreviewSize(sizes, 2000, 1.777f));
        // No size is 2:1, so nothing is chosen.
        assertNull(chooser.getPreviewSize(sizes, 1080, 2f));
        camera.release();
    }
}
