/*
 * Checks that the model picture's face landmarks are delivered only while the face SDK's test
 * licence is valid. They arrive as fractions of the picture, and brow points 302 and 303 are
 * midpoints of brow landmarks. load runs the loader and waits about five seconds at most for its
 * callback, idling the main looper.
 */
package com.miribex.libmakeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.megvii.facepp.sdk.Facepp;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.util.BitmapUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelFaceLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private float[] faceData;
    private boolean delivered;

    @After
    public void revoke() {
        // Revoked after each test so that a granted licence cannot carry over.
        Facepp.revokeLicenseForTest();
    }

    private void load() throws InterruptedException {
        // faceData is not reset, so the first load can only leave it null.
        delivered = false;
        new ModelFaceLoader(context).loadFaceData(data -> {
            faceData = data;
            delivered = true;
        });
        for (int i = 0; i < 500 && !delivered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The model face's landmarks, as fractions of the picture, with the brow points derived. */
    @Test
    public void modelFaceIsFoundOnlyWithTheLicence() throws Exception {
        load();
        // With no licence, no landmarks are delivered.
        assertNull(faceData);

        // The licence stays valid for one minute from now.
        Facepp.grantLicenseForTest(System.currentTimeMillis() + 60_000);
        load();
        // 106 landmarks as x, y pairs.
        assertEquals(212, faceData.length);
        Bitmap model = BitmapUtil.decodeAsset(context.getResources(), "makeup/model.png");
        Facepp facepp = new Facepp();
        facepp.init(context, new byte[1]);
        // A separate detection on the same picture gives the expected pixel landmarks.
        Facepp.Face face = facepp.detect(new byte[1], model.getWidth(), model.getHeight(), 0)[0];
        facepp.getLandmark(face, 106);
        FacePoints points = FacePoints.getSingletonInstance();
        for (int i : new int[]{16, 37, 67, 104}) {
            // Each stored coordinate is the pixel coordinate divided by the picture's width or
            // height.
            assertEquals(face.points[i].x / model.getWidth(), points.getPoint(i)[0], 1e-6);
            assertEquals(face.points[i].y / model.getHeight(), points.getPoint(i)[1], 1e-6);
            // Point i's y sits at index 2i + 1 of the delivered array.
            assertEquals(points.getPoint(i)[1], faceData[2 * i + 1], 1e-6);
        }
        // Point 302's x is the mean of 37 and 67, and point 303's y is the mean of 38 and 68.
        assertEquals((points.getPoint(37)[0] + points.getPoint(67)[0]) / 2, points.getPoint(302)[0], 1e-6);
        assertEquals((points.getPoint(38)[1] + points.getPoint(68)[1]) / 2, points.getPoint(303)[1], 1e-6);
    }
}
