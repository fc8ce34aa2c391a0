/*
 * Checks that FaceMatrixBuilder turns normalised landmark points into quad corner positions in
 * clip space. Every landmark sits at the centre except three moved ones, so the first quad's
 * corner follows from them by the sum worked out in the test.
 */
package meltavik.best.libfacestickercamera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceMatrixBuilderTest {

    @Test
    public void quadsFollowTheLandmarksInClipSpace() {
        // There are 72 landmarks stored as x, y pairs. All start at (0.5, 0.5), so only the moved
        // points shape the first quad.
        float[] marks = new float[144];
        for (int i = 0; i < 72; i++) {
            marks[i * 2] = 0.5f;
            marks[i * 2 + 1] = 0.5f;
        }
        marks[43 * 2] = 0.25f;     // p6, centre of the first quad
        marks[44 * 2 + 1] = 0.6f;  // p1 - p4 = (0, 0.1)
        marks[64 * 2] = 0.6f;      // p2 - p3 = (0.1, 0)
        // Three quads of 16 floats each are filled for a 720 by 1280 frame.
        float[][] positions = new float[3][16];

        FaceMatrixBuilder.buildFaceMatrices(null, null, positions, 720, 1280, 3, 0, 0, marks);

        // first corner: p6 + 0.4 * (0, 0.1) + 1.2 * (0.1, 0) = (0.37, 0.54)
        assertEquals(FaceMatrixBuilder.normalizeCoord(0.37f), positions[0][0], 1e-5);
        assertEquals(-FaceMatrixBuilder.normalizeCoord(0.54f), positions[0][1], 1e-5);
        // normalizeCoord maps 0.37 to -0.26, which fits 2x - 1. The y value is compared negated.
        assertEquals(-0.26f, positions[0][0], 1e-5);
        // Every quad ends with 0 and 1 at indexes 14 and 15.
        for (float[] row : positions) {
            assertEquals(0f, row[14], 0);
            assertEquals(1f, row[15], 0);
        }
        // The third quad's first x comes out as exactly 0.
        assertEquals(0f, positions[2][0], 0);
    }
}
