package com.miribex.libmakeup.util;

import static org.junit.Assert.assertArrayEquals;

import com.miribex.libbeautycommon.data.FacePoints;

import org.junit.Test;

public class MouthPointAdjusterTest {

    @Test
    public void movingAnEyeCornerRefitsItsNeighboursOnTheCurveThroughTheLids() {
        FacePoints fp = FacePoints.getSingletonInstance();
        fp.setPoint(72, new float[]{0.4f, 0.3f});
        fp.setPoint(52, new float[]{0.3f, 0.4f});
        fp.setPoint(73, new float[]{0.4f, 0.5f});
        fp.setPoint(54, new float[]{0.9f, 0.9f});
        MouthPointAdjuster adjuster = new MouthPointAdjuster();
        adjuster.adjustMouthPoint(fp, 80);
        adjuster.adjustMouthPoint(fp, 54);
        adjuster.adjustMouthPoint(fp, 52);
        // the quadratic through 72, 52, 73 at a quarter and three quarters of the way
        assertArrayEquals(new float[]{0.375f * 0.4f + 0.75f * 0.3f - 0.125f * 0.4f, 0.375f * 0.3f + 0.75f * 0.4f - 0.125f * 0.5f},
                fp.getPoint(53), 1e-6f);
        assertArrayEquals(new float[]{-0.125f * 0.4f + 0.75f * 0.3f + 0.375f * 0.4f, -0.125f * 0.3f + 0.75f * 0.4f + 0.375f * 0.5f},
                fp.getPoint(57), 1e-6f);
        assertArrayEquals(new float[]{0.9f, 0.9f}, fp.getPoint(54), 0f);
    }
}
