package com.miribex.libbeautycommon.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.face.model.util.ResourceCopier;
import com.megvii.facepp.sdk.Facepp;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libmakeup.R;

/**
 * Finds the face in a photo with Face++ and stores its 106 landmarks in FacePoints as fractions of
 * the photo's width and height, with the brow points the brow tools read: 301 and 302 the middle
 * and inner end of the left brow, 304 and 303 those of the right (33 and 42 are the outer ends).
 */
public class FacePointsDetector {
    /** The frame layout handed to detect: 3 bytes a pixel, blue, green, red. */
    private static final int IMAGE_MODE_BGR = 1;

    private float[] facePoints;

    /** False when no face is found, as without a Face++ licence. */
    public boolean detect(Context context, Bitmap bitmap) {
        facePoints = null;
        if (bitmap == null) {
            return false;
        }
        Facepp facepp = new Facepp();
        try {
            if (facepp.init(context, ResourceCopier.copyRawResource(context, R.raw.megviifacepp_0_5_2_model)) != null) {
                return false;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            Facepp.Face[] faces = facepp.detect(bgr(bitmap), width, height, IMAGE_MODE_BGR);
            if (faces.length == 0) {
                return false;
            }
            facepp.getLandmark(faces[0], 106);
            FacePoints points = FacePoints.getSingletonInstance();
            facePoints = new float[106 * 2];
            for (int i = 0; i < 106; i++) {
                facePoints[2 * i] = faces[0].points[i].x / width;
                facePoints[2 * i + 1] = faces[0].points[i].y / height;
                points.setPoint(i, new float[]{facePoints[2 * i], facePoints[2 * i + 1]});
            }
            // Brows: top 33..37 and bottom 64..67 run from the left outer end inwards, top 38..42
            // and bottom 68..71 from the right inner end outwards.
            points.setPoint(301, middle(points, 35, 65));
            points.setPoint(302, middle(points, 37, 67));
            points.setPoint(303, middle(points, 38, 68));
            points.setPoint(304, middle(points, 40, 70));
            return true;
        } finally {
            facepp.release();
        }
    }

    /** The landmarks of the last face found, x and y in turn, or null. */
    public float[] getFacePoints() {
        return facePoints;
    }

    private static float[] middle(FacePoints points, int a, int b) {
        float[] p = points.getPoint(a), q = points.getPoint(b);
        return new float[]{(p[0] + q[0]) / 2, (p[1] + q[1]) / 2};
    }

    private static byte[] bgr(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] bytes = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            bytes[3 * i] = (byte) pixels[i];
            bytes[3 * i + 1] = (byte) (pixels[i] >> 8);
            bytes[3 * i + 2] = (byte) (pixels[i] >> 16);
        }
        return bytes;
    }
}
