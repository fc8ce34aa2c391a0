/*
 * Runs under Robolectric with native graphics and the GlRecorder shadows, so each test reads back
 * uniforms by name and the bitmaps uploaded as textures. setUp clears the recorder, writes the
 * generic face into the FacePoints singleton that points refers to, and installs flat source and
 * fair photos of W by H. Tests that need another photo replace it before building their filter.
 * Brow and pouch removal hand their filter to a callback, so await pumps the main looper until the
 * filter arrives.
 */
package com.miribex.libmakeup.brow;

import static com.miribex.libmakeup.brow.GlRecorder.black;
import static com.miribex.libmakeup.brow.GlRecorder.uniform;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Each factory of MakeupFilters, given a photo and the generic face: the mask it hands to GL is
 * drawn from the landmarks, the values it sets reach their uniforms, and its filter draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class})
public class MakeupFiltersTest {
    // Photo size: texel steps are checked as 1/W and 1/H, and mask finds masks by this size.
    private static final int W = 120;
    private static final int H = 150;
    // Source photo colour; its channels 208, 154, 128 are what the eye shadow test expects as
    // skinColor.
    private static final int SKIN = 0xFFD09A80;
    // Fair photo colour, channels 224, 176, 160, which the concealer and pouch tests expect.
    private static final int FAIR = 0xFFE0B0A0;
    private final Context context = RuntimeEnvironment.getApplication();
    private final FacePoints points = FacePoints.getSingletonInstance();

    @Before
    public void setUp() {
        // Cleared first so that uniforms and uploads from an earlier test cannot satisfy a lookup.
        GlRecorder.reset();
        GlRecorder.setGenericFace();
        BmpData.sSrcBmp = photo(SKIN);
        BmpData.sFairBmp = photo(FAIR);
        // Cleared so that no brow origin carries over from an earlier test; the brow removal test
        // expects origin_pos302 to be filled again.
        BrowOriData.origin_pos33 = null;
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static float[] rgba(int color) {
        // Alpha is fixed at 1; for SKIN this gives 208/255, 154/255, 128/255, 1.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f};
    }

    private static void draw(GPUImageFilter filter) {
        // Draws at the photo size, so the texel-step uniforms come out as 1/120 and 1/150.
        GlRecorder.draw(filter, W, H);
    }

    /** The uploaded mask of the photo's size that is white (or nearly, at a soft edge) at (inX, inY) and black at (outX, outY). */
    private static Bitmap mask(float inX, float inY, float outX, float outY) {
        // Scans every upload because a filter may upload several bitmaps; red above 200 of 255
        // still accepts a point on a soft edge.
        for (Bitmap b : GlRecorder.uploads) {
            if (b.getWidth() == W && b.getHeight() == H && Color.red(b.getPixel((int) (inX * W), (int) (inY * H))) > 200
                    && black(b, outX, outY)) {
                return b;
            }
        }
        // Failing here, rather than returning null, names the points that no mask matched.
        throw new AssertionError("no mask white at " + inX + "," + inY + " and black at " + outX + "," + outY);
    }

    private static int[] white(int n) {
        int[] pixels = new int[n];
        // Gives setPixels a white block for the hair test.
        java.util.Arrays.fill(pixels, Color.WHITE);
        return pixels;
    }

    // Polls for up to ten seconds and idles the main looper on each round so that work posted
    // there can run; the short sleep lets other threads progress.
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("the chained passes never finished", result.get());
        return result.get();
    }

    @Test
    public void lipstickAveragesWhiteLipsAndMasksTheLipRing() {
        // On an all-white photo, the averaged lip colour must be exactly white.
        BmpData.sSrcBmp = photo(Color.WHITE);
        LipstickFilter filter = MakeupFilters.createSmearLipstick(context);
        // the lipstick's colour and strength come from its tool, as the blush's do
        filter.setLipstickColor(new float[]{0.8f, 0.1f, 0.2f, 1f});
        filter.setStrength(0.5f);
        draw(filter);
        assertArrayEquals(new float[]{1, 1, 1, 1}, uniform("avgLipColor"), 0f);
        // At x 0.5 the outer lip ring reaches y 0.63 and the inner ring y 0.66, so 0.645 lies on
        // the upper lip; 0.3, 0.4 is off the mouth.
        Bitmap lips = mask(0.5f, 0.645f, 0.3f, 0.4f);
        // The inner ring spans y 0.66 to 0.70 at x 0.5, so 0.68 sits inside the opening.
        assertTrue("mouth opening left out", black(lips, 0.5f, 0.68f));
    }

    @Test
    public void eyeFiltersGetTheirScaledContoursAndEyePoints() {
        // Each row holds the factory, the scale expected at corner point 52, the scale expected at
        // point 53, and the number of eye points. The eyelid corner is scaled by a further 1.3.
        Object[][] rows = {
                {(Function<Context, EyeMakeupFilter>) MakeupFilters::createEyeliner, 0.96f, 0.96f, 20},
                {(Function<Context, EyeMakeupFilter>) MakeupFilters::createEyelash, 0.98f, 0.98f, 20},
                {(Function<Context, EyeMakeupFilter>) MakeupFilters::createEyelid, 0.98f * 1.3f, 0.98f, 8}};
        for (Object[] row : rows) {
            // Reset for each row so that the previous filter's uniforms cannot be read back.
            GlRecorder.reset();
            @SuppressWarnings("unchecked")
            EyeMakeupFilter filter = ((Function<Context, EyeMakeupFilter>) row[0]).apply(context);
            draw(filter);
            float[] left = uniform("leftEyeContour");
            // 16 contour points as x, y pairs.
            assertEquals(32, left.length);
            // the contour starts at 52 (point 0) and passes 53 (point 2), scaled round 104
            assertEquals(0.365f - 0.065f * (float) row[1], left[0], 1e-6f);
            // Index 4 is the x of contour point 2.
            assertEquals(0.365f - 0.035f * (float) row[2], left[4], 1e-6f);
            // Eye points are sent as x, y pairs, hence twice the count.
            assertEquals(2 * (int) row[3], uniform("eyePoints").length);
        }
    }

    @Test
    public void eyeShadowTakesTheSkinColourBetweenLandmarks35And65() {
        draw(MakeupFilters.createEyeShadow(context));
        // The photo is flat, so any sample between the two landmarks gives SKIN's channels over
        // 255, with three values only.
        assertArrayEquals(new float[]{208 / 255f, 154 / 255f, 128 / 255f}, uniform("skinColor"), 1e-6f);
        // 16 points as pairs, the same as the left contour in the eye tests.
        assertEquals(32, uniform("rightEyeContour").length);
    }

    @Test
    public void foundationGetsTexelStepsAndTheSkinMask() {
        draw(MakeupFilters.createSmearFoundation(context));
        // The steps are the reciprocal of the drawn size, passed in at draw.
        assertEquals(1f / W, uniform("singleStepH")[0], 0f);
        assertEquals(1f / H, uniform("singleStepV")[0], 0f);
        // The skin mask is white on the cheek and black at the left eye centre.
        Bitmap skin = mask(0.3f, 0.5f, 0.365f, 0.38f);
        // The face outline starts at x 0.17, so this corner lies outside it.
        assertTrue("outside the face", black(skin, 0.03f, 0.03f));
    }

    @Test
    public void concealerGetsEyePointsFairSkinAndTheEyeOpenings() {
        draw(MakeupFilters.createConcealer(context));
        float[] face = uniform("facePoints");
        // facePoints begins with point 74, the left pupil.
        assertArrayEquals(points.getPoint(74), new float[]{face[0], face[1]}, 0f);
        // The tenth pair, floats 18 and 19, holds point 79.
        assertArrayEquals(points.getPoint(79), new float[]{face[18], face[19]}, 0f);
        assertEquals(0.23f, uniform("irisRatio")[0], 0f);
        // The colour comes from the fair photo, not the source: 224, 176, 160 over 255.
        assertArrayEquals(new float[]{224 / 255f, 176 / 255f, 160 / 255f}, uniform("skinColor"), 1e-6f);
        // The eye-opening mask is white at the left eye centre and black on the cheek.
        mask(0.365f, 0.38f, 0.3f, 0.5f);
    }

    @Test
    public void blushCompletesEachCheekQuadAsAParallelogram() {
        draw(MakeupFilters.createBlush(context));
        float[] left = uniform("leftCheek");
        float[] p1 = points.getPoint(1);
        float[] p55 = points.getPoint(55);
        float[] p103 = points.getPoint(103);
        // The fourth corner is p1 + p103 - p55, stored at floats 6 and 7. On the generic face this
        // is about 0.1716 + 0.4434 - 0.43 = 0.185 and 0.4912 + 0.6941 - 0.38 = 0.805.
        assertEquals(p1[0] + p103[0] - p55[0], left[6], 1e-6f);
        assertEquals(p1[1] + p103[1] - p55[1], left[7], 1e-6f);
        // The second pair of the right cheek is point 58, the right eye's inner corner.
        assertArrayEquals(points.getPoint(58), new float[]{uniform("rightCheek")[2], uniform("rightCheek")[3]}, 0f);
    }

    @Test
    public void hairColourGetsTheHairRegionAndTexelSizes() {
        Bitmap hair = photo(Color.BLACK);
        // H / 4 is 37, so the top 37 rows are white and the rest stays black.
        hair.setPixels(white(W * H / 4), 0, W, 0, 0, W, H / 4);
        BmpData.sHairRegionBmp = hair;
        draw(MakeupFilters.createHairColor(context));
        // Row 15 lies inside the white band, and the centre lies outside it.
        mask(0.5f, 0.1f, 0.5f, 0.5f);
        assertEquals(1f / W, uniform("texelWidth")[0], 0f);
        assertEquals(1f / H, uniform("texelHeight")[0], 0f);
    }

    @Test
    public void lazyMaskFiltersBuildTheirRegionAtDrawTime() {
        float d = 0.23f;
        // The expected teeth step: 3.8 * 0.23 / 480 is about 0.00182 vertically, and times H / W =
        // 1.25 about 0.00228 horizontally.
        float s = 3.8f * d / 480f;
        Object[][] rows = {
                // factory, a point inside the region, one outside, a uniform and its value
                {(Function<Context, GPUImageFilter>) MakeupFilters::createSkinSmooth, new float[]{0.3f, 0.5f, 0.365f, 0.38f}, null, null},
                {(Function<Context, GPUImageFilter>) MakeupFilters::createNoseShadow, new float[]{0.47f, 0.47f, 0.3f, 0.5f}, null, null},
                {(Function<Context, GPUImageFilter>) MakeupFilters::createDeGloss, new float[]{0.3f, 0.56f, 0.5f, 0.2f}, "skinColor", rgba(SKIN)},
                {(Function<Context, GPUImageFilter>) MakeupFilters::createTeethWhitening, new float[]{0.5f, 0.68f, 0.5f, 0.645f},
                        "singleStepOffset", new float[]{H * s / W, s}}};
        // Skin smooth is checked like foundation. The nose shadow is white beside the nose ridge.
        // De-gloss is white low on the cheek and black on the forehead. Teeth whitening is white
        // inside the mouth opening and black on the upper lip.
        for (Object[] row : rows) {
            GlRecorder.reset();
            @SuppressWarnings("unchecked")
            GPUImageFilter filter = ((Function<Context, GPUImageFilter>) row[0]).apply(context);
            // The mask is looked up only after draw, which is when these filters build it.
            draw(filter);
            float[] at = (float[]) row[1];
            mask(at[0], at[1], at[2], at[3]);
            if (row[2] != null) {
                // The uniform's name doubles as the failure message.
                assertArrayEquals((String) row[2], (float[]) row[3], uniform((String) row[2]), 1e-6f);
            }
        }
    }

    @Test
    public void teethWhiteningCopyKeepsItsSampleOffsets() {
        SmoothingFilter teeth = MakeupFilters.createTeethWhitening(context);
        draw(teeth);
        // Kept from the original before the recorder is cleared, so the copy must set equal
        // offsets on its own draw.
        float[] offsets = uniform("singleStepOffset");
        GlRecorder.reset();
        draw(teeth.copyFilter());
        assertArrayEquals(offsets, uniform("singleStepOffset"), 0f);
    }

    @Test
    public void browRemovalRendersItsPassesAndHandsOnTheBrowFilter() throws InterruptedException {
        AtomicReference<BrowMakeupFilter> result = new AtomicReference<>();
        // The callback only stores the filter; await waits for it.
        MakeupFilters.applyBrowRemoval(context, result::set);
        BrowMakeupFilter filter = await(result);
        // The brow mask is white on the left brow, which lies between y 0.28 and 0.31, and black
        // on the cheek.
        mask(0.35f, 0.295f, 0.35f, 0.5f);
        // The stored origin equals the generic point 302, 0.42, 0.29.
        assertArrayEquals(points.getPoint(302), BrowOriData.origin_pos302, 0f);

        // Drawn once before the brow parameters and style mask are given.
        draw(filter);
        BrowParam param = new BrowParam();
        param.pos33 = new float[]{20, 75};
        // Point 301 sits 15 lower in y than points 33 and 302.
        param.pos301 = new float[]{100, 60};
        param.pos302 = new float[]{180, 75};
        filter.applyBrowParam(param);
        final Bitmap style = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        filter.setBrowMask(() -> style);
        draw(filter);
        // isOrigin is queued as 1 at init and set to 0 only where the brow meshes are drawn
        assertEquals(0f, uniform("isOrigin")[0], 0f);
        // The test never sets this colour, so it is the one the brow filter supplies.
        assertArrayEquals(new float[]{0.9f, 0.1f, 0.2f, 1f}, uniform("colorRGBTexture"), 0f);
        // After the style mask is given, a mask white at the brow and black at 0.35, 0.6 is
        // uploaded.
        mask(0.35f, 0.295f, 0.35f, 0.6f);
    }

    @Test
    public void pouchRemovalRendersItsPassesAndHandsOnThePouchFilter() throws InterruptedException {
        AtomicReference<PouchRemovalFilter> result = new AtomicReference<>();
        MakeupFilters.applyPouchRemoval(context, result::set);
        PouchRemovalFilter filter = await(result);
        draw(filter);
        // The left skin colour is sampled from the fair photo, as RGBA.
        assertArrayEquals(rgba(FAIR), uniform("leftSkinColor"), 1e-6f);
        // The image size is the drawn size in pixels, as floats.
        assertArrayEquals(new float[]{W, H}, uniform("imageSize"), 0f);
        // The pouch mask is white below the left eye and black on the forehead.
        mask(0.36f, 0.46f, 0.5f, 0.2f);
        boolean blurMaskAsset = false;
        for (Bitmap b : GlRecorder.uploads) {
            // Only an upload 32 wide with a white centre counts as the blur mask.
            blurMaskAsset |= b.getWidth() == 32 && b.getPixel(16, 16) == Color.WHITE;
        }
        assertTrue(blurMaskAsset);
    }
}
