package com.miribex.libmakeup.brow;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The brow mesh built from the brow corners and the rectangle fitted round each brow. */
@RunWith(RobolectricTestRunner.class)
public class BrowMakeupFilterTest {
    private final FacePoints points = FacePoints.getSingletonInstance();
    private BrowMakeupFilter filter;

    @Before
    public void setUp() {
        GlRecorder.setGenericFace();
        BmpData.sSrcBmp = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888);
        filter = new BrowMakeupFilter(RuntimeEnvironment.getApplication());
    }

    private static float[] slice(float[] a, int from) {
        return Arrays.copyOfRange(a, from, from + 6);
    }

    @Test
    public void meshPairsBrowCornersWithTheTemplateAndMirrorsTheRightBrow() {
        float[] left = {0.2f, 0.2f, 0.4f, 0.2f, 0.4f, 0.3f, 0.2f, 0.3f};
        float[] right = {0.6f, 0.2f, 0.8f, 0.2f, 0.8f, 0.3f, 0.6f, 0.3f};
        float[] source = {.25f, .22f, .3f, .23f, .35f, .24f, .75f, .22f, .7f, .23f, .65f, .24f};
        float[] target = {.1f, .5f, .5f, .4f, .9f, .5f, .9f, .5f, .5f, .4f, .1f, .5f};
        filter.setLandmarks(left, right, source, target);

        // first triangles: left [BL, TL, t1] with [L1, L4, S1]; right [BR, TR, t4] with [R2, R3, S4]
        assertArrayEquals(new float[]{0, 0, 0, 1, .1f, .5f}, slice(filter.leftBrowTexCoords, 0), 0f);
        assertArrayEquals(new float[]{.2f, .2f, .2f, .3f, .25f, .22f}, slice(filter.leftBrowSourceTriangles, 0), 0f);
        assertArrayEquals(new float[]{0, 0, 0, 1, .1f, .5f}, slice(filter.rightBrowTexCoords, 0), 1e-6f);
        assertArrayEquals(new float[]{.8f, .2f, .8f, .3f, .75f, .22f}, slice(filter.rightBrowSourceTriangles, 0), 0f);
        // third left triangle ends at the midpoint of L1 and L2; positions are in GL space
        assertArrayEquals(new float[]{.3f, .2f}, Arrays.copyOfRange(filter.leftBrowSourceTriangles, 16, 18), 1e-6f);
        assertArrayEquals(new float[]{-.6f, .6f, -.6f, .4f}, Arrays.copyOfRange(filter.leftBrowWarpedTriangles, 0, 4), 1e-6f);
    }

    /** Frames drawn before any landmarks draw no mesh. */
    @Test
    public void framesBeforeTheLandmarksDrawNothing() {
        MakeupStatus.BrowStatus.sCurSelectBrowPos = 1;
        GlRecorder.draw(filter, 120, 150);
        GlRecorder.draw(filter, 120, 150);
        MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
    }

    @Test
    public void browParamFitsARectangleRoundEachBrowAndPlacesTheTemplateInIt() {
        // brows whose inner ends lie straight above the eyes' inner lines: 24 px long on a 120 px
        // wide photo, so the fitted length is 28.8 px, three times the 78-79 gap (9.6 px)
        points.setPoint(67, new float[]{0.45f, 0.31f});
        points.setPoint(68, new float[]{0.55f, 0.31f});
        BrowOriData.origin_pos33 = points.getPoint(33);
        BrowOriData.origin_pos42 = points.getPoint(42);
        BrowOriData.origin_pos302 = points.getPoint(302);
        BrowOriData.origin_pos303 = points.getPoint(303);
        BrowParam param = new BrowParam();
        param.pos33 = new float[]{0, 0};
        param.pos301 = new float[]{200, 150};
        param.pos302 = new float[]{200, 0};
        filter.applyBrowParam(param);

        // half height: 0.75 * 28.8 / 34.5 px (43-49) / 2 of the 43-49 axis (0, -0.23)
        float up = 0.75f * 28.8f / 34.5f * 0.5f * 0.23f;
        assertArrayEquals(new float[]{0.20f, 0.29f - up}, points.getPoint(33), 1e-5f);
        assertArrayEquals(new float[]{0.44f, 0.29f + up}, points.getPoint(301), 1e-5f);
        assertArrayEquals(new float[]{0.44f, 0.29f - up}, points.getPoint(302), 1e-5f);
        assertArrayEquals(new float[]{0.80f, 0.29f - up}, points.getPoint(42), 1e-5f);
        assertArrayEquals(new float[]{0.56f, 0.29f + up}, points.getPoint(304), 1e-5f);
        assertArrayEquals(new float[]{0.56f, 0.29f - up}, points.getPoint(303), 1e-5f);
        assertArrayEquals(new float[]{0.20f, 0.29f - up}, filter.getLeftBrowPointOne(), 1e-5f);
    }
}
