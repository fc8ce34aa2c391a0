/*
 * Builds two sticker quads from face landmarks and writes them as clip-space vertex positions. Six
 * landmarks are read from cameraLandmarks, stored as interleaved x,y pairs (landmark k at 2k and
 * 2k+1). The differences p1−p4 and p2−p3 act as two face-aligned axes, and each quad corner is a
 * centre point plus multiples of those axes. Corners go into positions[0] and positions[1] as four
 * vertices of four floats each (x, y, z, w).
 */
package meltavik.best.libfacestickercamera.utils;

import android.graphics.PointF;

public class FaceMatrixBuilder {

    public static void buildFaceMatrices(float[] landmarks, float[] transforms, float[][] positions,
                                         int width, int height, int count, float fx, float fy, float[] cameraLandmarks) {

        PointF p1 = new PointF(cameraLandmarks[44 * 2], cameraLandmarks[44 * 2 + 1]);
        PointF p2 = new PointF(cameraLandmarks[64 * 2], cameraLandmarks[64 * 2 + 1]);
        PointF p3 = new PointF(cameraLandmarks[71 * 2], cameraLandmarks[71 * 2 + 1]);
        PointF p4 = new PointF(cameraLandmarks[16 * 2], cameraLandmarks[16 * 2 + 1]);
        PointF p5 = new PointF(cameraLandmarks[46 * 2], cameraLandmarks[46 * 2 + 1]);
        PointF p6 = new PointF(cameraLandmarks[43 * 2], cameraLandmarks[43 * 2 + 1]);

        // Indices up to 7 are written, so count must be at least 2, and positions needs count rows
        // of at least 16 floats.
        PointF[] point = new PointF[count * 4];

        //  first quad: four corners around p6
        point[0] = new PointF(
                (p6.x + (p1.x - p4.x) * 0.4f + (p2.x - p3.x) * 1.200f),
                (p6.y + (p1.y - p4.y) * 0.4f + (p2.y - p3.y) * 1.200f)
        );

        // With p6=(0.5,0.5), p1−p4=(0,0.1) and p2−p3=(0.1,0), point[0] is (0.62,0.54) and point[1]
        // is (0.38,0.54). The ±1.2 factor spreads the corners along p2−p3, and 0.4 versus 1.3
        // along p1−p4 sets the two opposite edges.
        point[1] = new PointF(
                (p6.x + (p1.x - p4.x) * 0.4f + (p2.x - p3.x) * -1.200f),
                (p6.y + (p1.y - p4.y) * 0.4f + (p2.y - p3.y) * -1.200f)
        );

        point[2] = new PointF(
                (p6.x + (p1.x - p4.x) * 1.3f + (p2.x - p3.x) * 1.200f),
                (p6.y + (p1.y - p4.y) * 1.3f + (p2.y - p3.y) * 1.200f)
        );

        point[3] = new PointF(
                (p6.x + (p1.x - p4.x) * 1.3f + (p2.x - p3.x) * -1.200f),
                (p6.y + (p1.y - p4.y) * 1.3f + (p2.y - p3.y) * -1.200f)
        );

        //  second quad: four corners around p5
        point[4] = new PointF(
                (p5.x + (p1.x - p4.x) * -0.3f + (p2.x - p3.x) * 0.500f),
                (p5.y + (p1.y - p4.y) * -0.3f + (p2.y - p3.y) * 0.500f)
        );

        // The second quad is centred on p5 and symmetric: ±0.3 along p1−p4 and ±0.5 along p2−p3.
        point[5] = new PointF(
                (p5.x + (p1.x - p4.x) * -0.3f + (p2.x - p3.x) * -0.500f),
                (p5.y + (p1.y - p4.y) * -0.3f + (p2.y - p3.y) * -0.500f)
        );

        point[6] = new PointF(
                (p5.x + (p1.x - p4.x) * 0.3f + (p2.x - p3.x) * 0.500f),
                (p5.y + (p1.y - p4.y) * 0.3f + (p2.y - p3.y) * 0.500f)
        );

        point[7] = new PointF(
                (p5.x + (p1.x - p4.x) * 0.3f + (p2.x - p3.x) * -0.500f),
                (p5.y + (p1.y - p4.y) * 0.3f + (p2.y - p3.y) * -0.500f)
        );

        positions[0][0] = normalizeCoord(point[0].x);
        // Y is negated after normalising so that a larger input y lands lower in clip space: y
        // 0.54 becomes 0.08 and then −0.08.
        positions[0][1] = -normalizeCoord(point[0].y);

        positions[0][4] = normalizeCoord(point[1].x);
        positions[0][5] = -normalizeCoord(point[1].y);

        positions[0][8] = normalizeCoord(point[2].x);
        positions[0][9] = -normalizeCoord(point[2].y);

        positions[0][12] = normalizeCoord(point[3].x);
        positions[0][13] = -normalizeCoord(point[3].y);


        positions[1][0] = normalizeCoord(point[4].x);
        positions[1][1] = -normalizeCoord(point[4].y);

        positions[1][4] = normalizeCoord(point[5].x);
        positions[1][5] = -normalizeCoord(point[5].y);

        positions[1][8] = normalizeCoord(point[6].x);
        positions[1][9] = -normalizeCoord(point[6].y);

        positions[1][12] = normalizeCoord(point[7].x);
        positions[1][13] = -normalizeCoord(point[7].y);

        for (int i = 0; i < count; ++i) {
            for (int j = 0; j < 16; ++j) {
                // For each of the count rows, slots 2, 6, 10 and 14 become z = 0 and slots 3, 7,
                // 11 and 15 become w = 1; the x and y slots are left untouched.
                if (j == 3 || j == 7 || j == 11 || j == 15) {
                    positions[i][j] = 1.0f;
                } else if (j == 2 || j == 6 || j == 10 || j == 14) {
                    positions[i][j] = 0.0f;
                }
            }
        }

    }

    public static float normalizeCoord(float rCoord) {
        // Maps 0..1 onto −1..1: 0 gives −1, 0.5 gives 0 and 0.75 gives 0.5.
        return (rCoord - 0.5f) / 0.5f;
    }
}
