/*
 * Builds ready-to-render GPU makeup filters from one face image and its landmarks. Each factory
 * reads a fragment shader from raw resources where it uses one, then feeds the filter landmark
 * geometry, sampled skin or lip colours and mask bitmaps. All methods share static state: the
 * BmpData bitmaps sSrcBmp, sFairBmp and sHairRegionBmp, and the FacePoints singleton, whose
 * coordinates are scaled by sSrcBmp's width and height as fractions of the image. That state must
 * be filled before any method here runs. Several masks come through MaskProvider objects that
 * build a mask from a fresh copy of sSrcBmp only when asked. applyBrowRemoval and
 * applyPouchRemoval chain FilterRenderer passes, each started from the previous pass's listener,
 * and hand the finished filter to a FilterCallback.
 */
package com.miribex.libmakeup.brow;

import static com.miribex.libbeautycommon.data.BmpData.sFairBmp;
import static com.miribex.libbeautycommon.data.BmpData.sHairRegionBmp;
import static com.miribex.libbeautycommon.data.BmpData.sSrcBmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.mask.BrowMask;
import com.miribex.libbeautycommon.mask.BrowRegionMask;
import com.miribex.libbeautycommon.mask.ConcealerMask;
import com.miribex.libbeautycommon.mask.DeglossMask;
import com.miribex.libbeautycommon.mask.LipMask;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libbeautycommon.mask.NoseMask;
import com.miribex.libbeautycommon.mask.PouchMask;
import com.miribex.libbeautycommon.mask.SkinMask;
import com.miribex.libbeautycommon.mask.TeethMask;
import com.miribex.libbeautycommon.render.FilterRenderer;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libbeautycommon.util.FaceUtil;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libfair.filter.WipeBlackFilter;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.util.SkinColorSampler;

import java.util.HashMap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;
import org.photoart.lib.filter.listener.OnPostFilteredListener;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/**
 * Factory class for creating and configuring all makeup-related GPUImageFilters.
 * Encapsulates initialization logic for landmarks, masks, blurring, and color sampling.
 */
public class MakeupFilters {

    // ==================== Smear Lipstick ====================

    /**
     * Creates a "Smear Lipstick" filter.
     *
     * @param context Android context for loading shader resources
     * @return configured LipstickFilter ready for rendering
     */
    public static LipstickFilter createSmearLipstick(Context context) {
        // The shader source is loaded on every call, so each returned filter owns its own program
        // text and none are cached here.
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.smear_lipstick);
        LipstickFilter filter = new LipstickFilter(fragmentShader);

        // Lip mask, built lazily from a copy of the source bitmap
        filter.setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                // The mask is built only when the provider is asked, and every call copies sSrcBmp
                // into a new mutable ARGB_8888 bitmap, so LipMask works on that copy and never on
                // the shared source; the other masks in this class copy into ARGB_4444 instead.
                return new LipMask(sSrcBmp.copy(Bitmap.Config.ARGB_8888, true)).create();
            }
        }, true);

        // Second input is the source bitmap itself
        filter.setSecondMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                // Unlike the first provider, this one hands back the shared sSrcBmp object itself,
                // not a copy, and is registered with false rather than true.
                return sSrcBmp;
            }
        }, false);

        // The lip colour is sampled once, here, from the landmarks and sSrcBmp as they stand now;
        // later changes to either are not seen by this filter.
        filter.setAvgLipColor(averageColor());
        return filter;
    }

    /**
     * Averages the source pixels sampled between pairs of face points.
     *
     * @return RGBA float array representing the averaged color (alpha = 1.0),
     *         or opaque red when no sample lies inside the bitmap
     */
    private static float[] averageColor() {
        // Seventeen samples, each taken at the midpoint of a pair of landmarks; the boxed Integer
        // type lets an out-of-bitmap sample be stored as null instead of a colour.
        Integer[] pixelSamples = new Integer[] {
            samplePointPixel(85, 97),
            samplePointPixel(85, 96),
            samplePointPixel(86, 97),
            samplePointPixel(86, 98),
            samplePointPixel(87, 98),
            samplePointPixel(88, 98),
            samplePointPixel(88, 99),
            samplePointPixel(89, 99),
            samplePointPixel(85, 98),
            samplePointPixel(89, 98),
            samplePointPixel(95, 103),
            samplePointPixel(94, 102),
            samplePointPixel(93, 102),
            samplePointPixel(92, 102),
            samplePointPixel(91, 101),
            samplePointPixel(101, 102),
            samplePointPixel(102, 103)
        };

        // The array is only filled and returned when at least one sample is valid; the no-sample
        // case returns a separate literal.
        float[] avg = new float[4];
        int validCount = 0;
        // These int sums cannot overflow: at most 17 samples of at most 255 each give 4335 per
        // channel.
        int sumR = 0, sumG = 0, sumB = 0;

        // Null entries are skipped and not counted, so the average is taken over valid samples
        // only; with 12 valid samples the divisor is 12, not 17.
        for (Integer p : pixelSamples) {
            if (p != null) {
                sumR += Color.red(p);
                sumG += Color.green(p);
                sumB += Color.blue(p);
                validCount++;
            }
        }

        // This branch is reached only when every one of the 17 midpoints fell outside sSrcBmp, and
        // it returns opaque pure red in RGBA order.
        if (validCount == 0) {
            return new float[] { 1.0f, 0.0f, 0.0f, 1.0f }; // Default fallback
        }

        // The division is integer division and truncates before scaling to 0..1; for example a red
        // sum of 2000 over 9 samples gives 222, then 222 / 255 ≈ 0.8706.
        avg[0] = (sumR / validCount) / 255f;
        avg[1] = (sumG / validCount) / 255f;
        avg[2] = (sumB / validCount) / 255f;
        avg[3] = 1.0f; // Full opacity

        return avg;
    }

    /**
     * Samples a pixel at the midpoint between two face landmarks.
     * Returns null if coordinates are outside bitmap bounds.
     */
    private static Integer samplePointPixel(int index1, int index2) {
        // Both landmarks are read as normalized x, y pairs, index 0 being x and index 1 being y.
        FacePoints points = FacePoints.getSingletonInstance();
        float[] p1 = points.getPoint(index1);
        float[] p2 = points.getPoint(index2);

        // The midpoint is mapped to pixels by the bitmap size; for example x values 0.40 and 0.44
        // on a 1000-pixel-wide bitmap give (0.84 * 0.5 * 1000) = 420. The int cast truncates
        // toward zero, so a midpoint between -1 and 0 pixels lands on column 0 and passes the
        // bounds check.
        int x = (int) ((p1[0] + p2[0]) * 0.5f * sSrcBmp.getWidth());
        int y = (int) ((p1[1] + p2[1]) * 0.5f * sSrcBmp.getHeight());

        // Bounds are checked before getPixel, which throws for coordinates outside the bitmap. An
        // out-of-range sample becomes null and is skipped by the caller.
        if (SkinColorSampler.isInsideBitmap(x, y, sSrcBmp)) {
            // getPixel returns a packed ARGB int, autoboxed here; the caller pulls channels out
            // with Color.red, green and blue.
            return sSrcBmp.getPixel(x, y);
        }
        return null;
    }

    // ==================== Brow Removal ====================

    public interface FilterCallback<T extends GPUImageFilter> {
        /**
         * Called at most once per apply call, from the innermost render listener, with the fully
         * configured filter; if the caller passed null the passes still run but the result is
         * dropped.
         */
        void onFiltered(T filter);
    }

    /**
     * Applies brow removal in three chained GPU render passes: the brow removal shader,
     * a Gaussian blur and the brow blur shader.
     *
     * @param context Context for shader loading
     * @param callback Receives the final BrowMakeupFilter when complete
     */
    public static void applyBrowRemoval(final Context context, final FilterCallback<BrowMakeupFilter> callback) {
        // Declared final so the anonymous listeners below can read it after this method has
        // returned.
        final FacePoints points = FacePoints.getSingletonInstance();

        // Save original brow landmarks only once
        if (BrowOriData.isNull()) {
            // These four landmarks are stored only while BrowOriData reports empty, so a second
            // call keeps the values saved by the first even if the landmarks have since changed.
            BrowOriData.origin_pos33 = points.getPoint(33);
            BrowOriData.origin_pos42 = points.getPoint(42);
            BrowOriData.origin_pos302 = points.getPoint(302);
            BrowOriData.origin_pos303 = points.getPoint(303);
        }

        // Step 1: Create brow mask
        Bitmap maskBitmap = new BrowMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true), 2.0f, false).create();

        // Step 2: First render pass - brow removal shader
        String firstFragmentShader = TextResourceReader.readRawResource(context, R.raw.removebrow_fragment_shader);
        // Points 43 and 49 are given to both the first and the third pass, so the two shaders get
        // the same reference pair.
        BrowRemovalFilter browRemovalFilter = new BrowRemovalFilter(firstFragmentShader, context);
        browRemovalFilter.setReferencePoints(points.getPoint(43), points.getPoint(49));
        // This mask is built eagerly, before any rendering, from an ARGB_4444 copy with 2.0f and
        // false; the mask used in the third pass differs only in 5.0f and true.
        browRemovalFilter.setBitmap(maskBitmap);

        // The first pass reads sFairBmp, not sSrcBmp. Each later pass is started only inside the
        // previous pass's postFiltered, so the three passes run strictly in sequence and each
        // consumes the bitmap produced just before it.
        FilterRenderer.render(sFairBmp, browRemovalFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap firstPass) {

                // Step 3: Second render pass - Gaussian blur of the first result
                GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
                // The blur size comes from ImageMath.scaleProgress with a progress of 100 over a 0
                // to 3.0 range; the pouch chain uses the same call with 3.5 as its upper end.
                blurFilter.setBlurSize(ImageMath.scaleProgress(100, 0.0f, 3.0f));

                // The blur works on firstPass, the output of the brow removal shader, and its own
                // output arrives as blurredPass below.
                FilterRenderer.render(firstPass, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap blurredPass) {
                        // Softer brow mask for blending
                        Bitmap softMask = new BrowMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true), 5.0f, true).create();

                        // Step 4: Third render pass - brow blur shader
                        String blurShader = TextResourceReader.readRawResource(context, R.raw.blurbrow_fragment_shader);
                        // This local shadows the Gaussian blur variable of the enclosing listener,
                        // so within this method blurFilter names the BrowBlurFilter.
                        BrowBlurFilter blurFilter = new BrowBlurFilter(blurShader, context);
                        blurFilter.setReferencePoints(points.getPoint(43), points.getPoint(49));
                        // The third pass receives three images: the blurred result as its render
                        // input, the soft brow mask as bitmap2 and the untouched sFairBmp as
                        // bitmap3.
                        blurFilter.setBitmap2(softMask);
                        blurFilter.setBitmap3(sFairBmp);

                        FilterRenderer.render(blurredPass, blurFilter, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap finalWithoutBrows) {

                                // Step 5: Return final BrowMakeupFilter via callback
                                BrowMakeupFilter finishFilter = new BrowMakeupFilter(context);
                                // The output of the third pass becomes the brow bitmap of the
                                // returned filter, while sFairBmp is set as its colour bitmap and
                                // the brow region mask is deferred to the provider.
                                finishFilter.setBrowBitmap(finalWithoutBrows);
                                finishFilter.setBlurMask(new MaskProvider() {
                                    @Override
                                    public Bitmap getMask() {
                                        // Built only when the finished filter asks for it, again
                                        // from a fresh ARGB_4444 copy of sSrcBmp.
                                        return new BrowRegionMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
                                    }
                                });
                                finishFilter.setColorBitmap(sFairBmp);

                                // The null check is the only guard in the chain; a failure inside
                                // any earlier pass means this line is never reached and the
                                // callback never fires.
                                if (callback != null) {
                                    callback.onFiltered(finishFilter);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    // ==================== Eyeliner ====================

    /**
     * Creates an eyeliner filter with precise eye contour landmarks.
     */
    public static EyelinerFilter createEyeliner(Context context) {
        // The landmarks read below are normalized coordinates, copied into PointF values only to
        // feed FaceUtil.getEyePoints.
        FacePoints points = FacePoints.getSingletonInstance();
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.eyeline_fragment_shader);
        EyelinerFilter filter = new EyelinerFilter(fragmentShader, context);

        // Get main eye landmarks
        PointF leftOuter = new PointF(points.getPoint(52)[0], points.getPoint(52)[1]);
        PointF leftInner = new PointF(points.getPoint(55)[0], points.getPoint(55)[1]);
        PointF leftTop = new PointF(points.getPoint(72)[0], points.getPoint(72)[1]);
        PointF leftBottom = new PointF(points.getPoint(73)[0], points.getPoint(73)[1]);
        PointF rightInner = new PointF(points.getPoint(58)[0], points.getPoint(58)[1]);
        PointF rightOuter = new PointF(points.getPoint(61)[0], points.getPoint(61)[1]);
        PointF rightTop = new PointF(points.getPoint(75)[0], points.getPoint(75)[1]);
        PointF rightBottom = new PointF(points.getPoint(76)[0], points.getPoint(76)[1]);

        // getEyePoints derives a map of named points from the eight eye landmarks; any key the map
        // lacks makes HashMap.get return null for that argument.
        HashMap<String, float[]> eyePoints = FaceUtil.getEyePoints(
                leftOuter, leftInner, leftTop, leftBottom,
                rightInner, rightOuter, rightTop, rightBottom);

        // The twenty keys are passed in parameter order of setEyePoints, so reordering them
        // silently swaps points in the shader; createEyeShadow and createEyelash use the same
        // sequence, while createEyelid passes eight keys in another order.
        filter.setEyePoints(eyePoints.get("noseCenterLeft"), eyePoints.get("eyebrowCenterLeft"),
                eyePoints.get("noseCenterRight"), eyePoints.get("eyebrowCenterRight"),
                eyePoints.get("leftEyeTop"), eyePoints.get("leftEyeTop_1"),
                eyePoints.get("leftEyeTop_2"), eyePoints.get("leftEyeTop_3"),
                eyePoints.get("leftEyeBottom"), eyePoints.get("leftEyeBottom_1"),
                eyePoints.get("leftEyeBottom_2"), eyePoints.get("leftEyeBottom_3"),
                eyePoints.get("rightEyeTop"), eyePoints.get("rightEyeTop_1"),
                eyePoints.get("rightEyeTop_2"), eyePoints.get("rightEyeTop_3"),
                eyePoints.get("rightEyeBottom"), eyePoints.get("rightEyeBottom_1"),
                eyePoints.get("rightEyeBottom_2"), eyePoints.get("rightEyeBottom_3"));

        // Scale eye contour points around points 104/105 by 0.96
        final float scale = 0.96f;

        // Each contour holds eight landmarks as interleaved x, y pairs, sixteen floats in all, in
        // the fixed order 52, 53, 72, 54, 55, 56, 73, 57. Each point is pulled toward point 104 by
        // the 0.96 factor.
        float[] leftEyeContour = new float[]{
                scalePoint(scale, points, 52, 104, 0), scalePoint(scale, points, 52, 104, 1),
                scalePoint(scale, points, 53, 104, 0), scalePoint(scale, points, 53, 104, 1),
                scalePoint(scale, points, 72, 104, 0), scalePoint(scale, points, 72, 104, 1),
                scalePoint(scale, points, 54, 104, 0), scalePoint(scale, points, 54, 104, 1),
                scalePoint(scale, points, 55, 104, 0), scalePoint(scale, points, 55, 104, 1),
                scalePoint(scale, points, 56, 104, 0), scalePoint(scale, points, 56, 104, 1),
                scalePoint(scale, points, 73, 104, 0), scalePoint(scale, points, 73, 104, 1),
                scalePoint(scale, points, 57, 104, 0), scalePoint(scale, points, 57, 104, 1)
        };

        // The right contour mirrors the left one, using landmarks 58 to 63, 75 and 76 scaled
        // toward point 105 instead of 104.
        float[] rightEyeContour = new float[]{
                scalePoint(scale, points, 58, 105, 0), scalePoint(scale, points, 58, 105, 1),
                scalePoint(scale, points, 59, 105, 0), scalePoint(scale, points, 59, 105, 1),
                scalePoint(scale, points, 75, 105, 0), scalePoint(scale, points, 75, 105, 1),
                scalePoint(scale, points, 60, 105, 0), scalePoint(scale, points, 60, 105, 1),
                scalePoint(scale, points, 61, 105, 0), scalePoint(scale, points, 61, 105, 1),
                scalePoint(scale, points, 62, 105, 0), scalePoint(scale, points, 62, 105, 1),
                scalePoint(scale, points, 76, 105, 0), scalePoint(scale, points, 76, 105, 1),
                scalePoint(scale, points, 63, 105, 0), scalePoint(scale, points, 63, 105, 1)
        };

        // Both contours are smoothed by FaceUtil.smoothContour before the filter sees them, so the
        // raw scaled points are never set directly.
        filter.setEyeContours(FaceUtil.smoothContour(leftEyeContour), FaceUtil.smoothContour(rightEyeContour));
        return filter;
    }

    /**
     * Helper: scales one coordinate (axis 0 = x, 1 = y) of a landmark point relative to a center point.
     */
    private static float scalePoint(float scale, FacePoints points, int idx, int centerIdx, int axis) {
        // Moves one coordinate along the line from the centre toward the landmark: centre 0.50,
        // landmark 0.60 and scale 0.96 give 0.50 + 0.10 * 0.96 = 0.596. A scale below 1 pulls
        // points inward and one above 1 pushes them out; x and y are computed in separate calls.
        return points.getPoint(centerIdx)[axis] + (points.getPoint(idx)[axis] - points.getPoint(centerIdx)[axis]) * scale;
    }

    // ==================== Eye Shadow ====================

    /**
     * Creates an eye shadow filter with automatic color sampling from skin.
     */
    public static EyeShadowFilter createEyeShadow(Context context) {
        // Unlike the eyeliner and eyelash factories, no shader is read here; the filter is
        // constructed from the context alone.
        FacePoints points = FacePoints.getSingletonInstance();
        EyeShadowFilter filter = new EyeShadowFilter(context);

        // Get main eye landmarks for shadow masks
        PointF leftOuter = new PointF(points.getPoint(52)[0], points.getPoint(52)[1]);
        PointF leftInner = new PointF(points.getPoint(55)[0], points.getPoint(55)[1]);
        PointF leftTop = new PointF(points.getPoint(72)[0], points.getPoint(72)[1]);
        PointF leftBottom = new PointF(points.getPoint(73)[0], points.getPoint(73)[1]);
        PointF rightInner = new PointF(points.getPoint(58)[0], points.getPoint(58)[1]);
        PointF rightOuter = new PointF(points.getPoint(61)[0], points.getPoint(61)[1]);
        PointF rightTop = new PointF(points.getPoint(75)[0], points.getPoint(75)[1]);
        PointF rightBottom = new PointF(points.getPoint(76)[0], points.getPoint(76)[1]);

        HashMap<String, float[]> eyePoints = FaceUtil.getEyePoints(
                leftOuter, leftInner, leftTop, leftBottom,
                rightInner, rightOuter, rightTop, rightBottom);

        filter.setEyePoints(eyePoints.get("noseCenterLeft"), eyePoints.get("eyebrowCenterLeft"),
                eyePoints.get("noseCenterRight"), eyePoints.get("eyebrowCenterRight"),
                eyePoints.get("leftEyeTop"), eyePoints.get("leftEyeTop_1"),
                eyePoints.get("leftEyeTop_2"), eyePoints.get("leftEyeTop_3"),
                eyePoints.get("leftEyeBottom"), eyePoints.get("leftEyeBottom_1"),
                eyePoints.get("leftEyeBottom_2"), eyePoints.get("leftEyeBottom_3"),
                eyePoints.get("rightEyeTop"), eyePoints.get("rightEyeTop_1"),
                eyePoints.get("rightEyeTop_2"), eyePoints.get("rightEyeTop_3"),
                eyePoints.get("rightEyeBottom"), eyePoints.get("rightEyeBottom_1"),
                eyePoints.get("rightEyeBottom_2"), eyePoints.get("rightEyeBottom_3"));

        // Scale eye contour points around points 104/105
        final float scale = 0.96f;
        // These inline expressions compute exactly what scalePoint computes with the same 0.96
        // factor, so the eye shadow contours equal the eyeliner contours for the same landmarks.
        float[] leftEyeContour = new float[]{
                points.getPoint(104)[0] + (points.getPoint(52)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(52)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(53)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(53)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(72)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(72)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(54)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(54)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(55)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(55)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(56)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(56)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(73)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(73)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(57)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(57)[1] - points.getPoint(104)[1]) * scale
        };

        float[] rightEyeContour = new float[]{
                points.getPoint(105)[0] + (points.getPoint(58)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(58)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(59)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(59)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(75)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(75)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(60)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(60)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(61)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(61)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(62)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(62)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(76)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(76)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(63)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(63)[1] - points.getPoint(105)[1]) * scale
        };

        // Smoothing is applied the same way as in the eyeliner factory, after scaling.
        filter.setEyeContours(FaceUtil.smoothContour(leftEyeContour), FaceUtil.smoothContour(rightEyeContour));

        // Sample average color for left eye shadow
        PointF leftEyeCenter = new PointF((points.getPoint(35)[0] + points.getPoint(65)[0]) / 2.0f,
                                        (points.getPoint(35)[1] + points.getPoint(65)[1]) / 2.0f);

        // The sample centre is the midpoint of landmarks 35 and 65, turned into pixel coordinates
        // of sSrcBmp; the returned array is read as red, green and blue in 0..255.
        int[] avgColor = SkinColorSampler.sampleAverageColor(sSrcBmp,
                new int[]{(int) (leftEyeCenter.x * sSrcBmp.getWidth()),
                         (int) (leftEyeCenter.y * sSrcBmp.getHeight())});

        // Only three channels are passed, each divided into the 0..1 range; no alpha component is
        // set.
        filter.setSkinColor(new float[] { avgColor[0] / 255.0f, avgColor[1] / 255.0f, avgColor[2] / 255.0f });
        return filter;
    }

    // ==================== Eyelash ====================

    /**
     * Creates an eyelash filter with subtle contour scaling.
     */
    public static EyelashFilter createEyelash(Context context) {
        // The eyelash path follows the eyeliner path step for step, differing in the shader
        // resource and the contour scale.
        FacePoints points = FacePoints.getSingletonInstance();
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.eyelash_fragment_shader);
        EyelashFilter filter = new EyelashFilter(fragmentShader, context);

        PointF leftOuter = new PointF(points.getPoint(52)[0], points.getPoint(52)[1]);
        PointF leftInner = new PointF(points.getPoint(55)[0], points.getPoint(55)[1]);
        PointF leftTop = new PointF(points.getPoint(72)[0], points.getPoint(72)[1]);
        PointF leftBottom = new PointF(points.getPoint(73)[0], points.getPoint(73)[1]);
        PointF rightInner = new PointF(points.getPoint(58)[0], points.getPoint(58)[1]);
        PointF rightOuter = new PointF(points.getPoint(61)[0], points.getPoint(61)[1]);
        PointF rightTop = new PointF(points.getPoint(75)[0], points.getPoint(75)[1]);
        PointF rightBottom = new PointF(points.getPoint(76)[0], points.getPoint(76)[1]);

        HashMap<String, float[]> eyePoints = FaceUtil.getEyePoints(
                leftOuter, leftInner, leftTop, leftBottom,
                rightInner, rightOuter, rightTop, rightBottom);

        filter.setEyePoints(eyePoints.get("noseCenterLeft"), eyePoints.get("eyebrowCenterLeft"),
                eyePoints.get("noseCenterRight"), eyePoints.get("eyebrowCenterRight"),
                eyePoints.get("leftEyeTop"), eyePoints.get("leftEyeTop_1"),
                eyePoints.get("leftEyeTop_2"), eyePoints.get("leftEyeTop_3"),
                eyePoints.get("leftEyeBottom"), eyePoints.get("leftEyeBottom_1"),
                eyePoints.get("leftEyeBottom_2"), eyePoints.get("leftEyeBottom_3"),
                eyePoints.get("rightEyeTop"), eyePoints.get("rightEyeTop_1"),
                eyePoints.get("rightEyeTop_2"), eyePoints.get("rightEyeTop_3"),
                eyePoints.get("rightEyeBottom"), eyePoints.get("rightEyeBottom_1"),
                eyePoints.get("rightEyeBottom_2"), eyePoints.get("rightEyeBottom_3"));

        // Scale contour by 0.98
        final float scale = 0.98f;
        // A factor of 0.98 pulls points in less than the 0.96 used for eyeliner and eye shadow: a
        // landmark 0.10 from its centre ends 0.098 away instead of 0.096.
        float[] leftEyeContour = new float[]{
                scalePoint(scale, points, 52, 104, 0), scalePoint(scale, points, 52, 104, 1),
                scalePoint(scale, points, 53, 104, 0), scalePoint(scale, points, 53, 104, 1),
                scalePoint(scale, points, 72, 104, 0), scalePoint(scale, points, 72, 104, 1),
                scalePoint(scale, points, 54, 104, 0), scalePoint(scale, points, 54, 104, 1),
                scalePoint(scale, points, 55, 104, 0), scalePoint(scale, points, 55, 104, 1),
                scalePoint(scale, points, 56, 104, 0), scalePoint(scale, points, 56, 104, 1),
                scalePoint(scale, points, 73, 104, 0), scalePoint(scale, points, 73, 104, 1),
                scalePoint(scale, points, 57, 104, 0), scalePoint(scale, points, 57, 104, 1)
        };

        float[] rightEyeContour = new float[]{
                scalePoint(scale, points, 58, 105, 0), scalePoint(scale, points, 58, 105, 1),
                scalePoint(scale, points, 59, 105, 0), scalePoint(scale, points, 59, 105, 1),
                scalePoint(scale, points, 75, 105, 0), scalePoint(scale, points, 75, 105, 1),
                scalePoint(scale, points, 60, 105, 0), scalePoint(scale, points, 60, 105, 1),
                scalePoint(scale, points, 61, 105, 0), scalePoint(scale, points, 61, 105, 1),
                scalePoint(scale, points, 62, 105, 0), scalePoint(scale, points, 62, 105, 1),
                scalePoint(scale, points, 76, 105, 0), scalePoint(scale, points, 76, 105, 1),
                scalePoint(scale, points, 63, 105, 0), scalePoint(scale, points, 63, 105, 1)
        };

        // Smoothing happens after scaling, so both contours keep the eight-point, sixteen-float
        // layout on input.
        filter.setEyeContours(FaceUtil.smoothContour(leftEyeContour), FaceUtil.smoothContour(rightEyeContour));
        return filter;
    }

    // ==================== Smear Foundation ====================

    /**
     * Creates a smear foundation filter with a skin mask.
     */
    public static FoundationFilter createSmearFoundation(Context context) {
        // The foundation shader is loaded by resource id and handed to a FoundationFilter that
        // takes no context.
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.smear_foundation);
        FoundationFilter filter = new FoundationFilter(fragmentShader);

        // Step sizes are one texel in normalized coordinates: a 1280-pixel-high bitmap gives 1 /
        // 1280 = 0.00078125 vertically. A bitmap of zero width or height would give infinity here.
        filter.setSingleStepV(1.0f / sSrcBmp.getHeight());
        filter.setSingleStepH(1.0f / sSrcBmp.getWidth());

        // This skin mask is built eagerly, at creation, rather than through a lazy provider as in
        // createSkinSmooth.
        Bitmap skinBaseMask = new SkinMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
        filter.setBitmap(skinBaseMask);

        return filter;
    }

    // ==================== Concealer ====================

    /**
     * Creates a concealer filter with average skin tone blending.
     */
    public static ConcealerFilter createConcealer(Context context) {
        // ConcealerFilter is built from the context alone, without a shader read here.
        FacePoints points = FacePoints.getSingletonInstance();
        ConcealerFilter filter = new ConcealerFilter(context);

        // Ten landmarks and the constant 0.23f are passed in a fixed order that must match the
        // setter's parameters.
        filter.setFacePoints(points.getPoint(74), points.getPoint(77),
                points.getPoint(52), points.getPoint(55),
                points.getPoint(58), points.getPoint(61),
                points.getPoint(43), points.getPoint(49),
                points.getPoint(78), points.getPoint(79), 0.23f);

        // The colour sample centre is the midpoint of landmarks 5 and 80.
        PointF centerPoint = new PointF((points.getPoint(5)[0] + points.getPoint(80)[0]) / 2.0f,
                                      (points.getPoint(5)[1] + points.getPoint(80)[1]) / 2.0f);
        // This samples sFairBmp, yet the pixel coordinates come from sSrcBmp's width and height,
        // so they address the intended spot only when both bitmaps share a size.
        int[] avgColor = SkinColorSampler.sampleSkinColorOrDefault(sFairBmp,
                new int[]{(int) (centerPoint.x * sSrcBmp.getWidth()),
                         (int) (centerPoint.y * sSrcBmp.getHeight())});

        // The 0..255 result is scaled to 0..1 for the shader, red, green and blue only.
        filter.setSkinColor(new float[] { avgColor[0] / 255.0f, avgColor[1] / 255.0f, avgColor[2] / 255.0f });

        // Deferred like the other providers, so the concealer mask costs nothing until the filter
        // asks for it.
        filter.setRegionMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return new ConcealerMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        });

        return filter;
    }

    // ==================== Blush ====================

    /**
     * Creates a blush filter applied to cheek area.
     */
    public static BlushFilter createBlush(Context context) {
        FacePoints points = FacePoints.getSingletonInstance();
        // The blush shader is loaded here; the filter itself only receives the two cheek quads
        // below.
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.blush_fragment_shader);
        BlushFilter filter = new BlushFilter(fragmentShader, context);

        // Quad from points 1, 55, 103 and the fourth corner of their parallelogram
        float[] innerCorners = new float[]{
                points.getPoint(1)[0], points.getPoint(1)[1],
                points.getPoint(55)[0], points.getPoint(55)[1],
                points.getPoint(103)[0], points.getPoint(103)[1],
                points.getPoint(1)[0] + points.getPoint(103)[0] - points.getPoint(55)[0],
                points.getPoint(1)[1] + points.getPoint(103)[1] - points.getPoint(55)[1]
        };

        // Quad from points 31, 58, 101 and the fourth corner of their parallelogram
        float[] outerCorners = new float[]{
                points.getPoint(31)[0], points.getPoint(31)[1],
                points.getPoint(58)[0], points.getPoint(58)[1],
                points.getPoint(101)[0], points.getPoint(101)[1],
                points.getPoint(31)[0] + points.getPoint(101)[0] - points.getPoint(58)[0],
                points.getPoint(31)[1] + points.getPoint(101)[1] - points.getPoint(58)[1]
        };

        // Each quad's fourth corner is first + third - second, which completes a parallelogram
        // with the second point opposite it: points (0.2, 0.5), (0.4, 0.4) and (0.35, 0.6) give a
        // fourth corner of (0.15, 0.7).
        filter.setCheekQuads(innerCorners, outerCorners);
        return filter;
    }

    // ==================== Hair Color ====================

    /**
     * Creates a hair color filter using hair segmentation mask.
     */
    public static HairColorFilter createHairColor(Context context) {
        // The hair colour shader is loaded by resource id; the filter takes no context.
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.change_hair_color);
        HairColorFilter filter = new HairColorFilter(fragmentShader);

        // sHairRegionBmp is passed as the shared object itself, not copied, so whatever is stored
        // in BmpData at this moment is what the filter uses.
        filter.setBitmap(sHairRegionBmp);
        // Texel sizes come from sSrcBmp, not from the hair region bitmap; a 720-pixel-wide source
        // gives 1 / 720 ≈ 0.001389.
        filter.setTexelWidth(1.0f / sSrcBmp.getWidth());
        filter.setTexelHeight(1.0f / sSrcBmp.getHeight());

        return filter;
    }

    // ==================== Skin Smooth ====================

    /**
     * Creates the skin filter with a lazily built skin mask.
     */
    public static SkinSmoothFilter createSkinSmooth(Context context) {
        // No shader is read here; the filter is built from the context alone.
        SkinSmoothFilter filter = new SkinSmoothFilter(context);

        // The skin mask is built lazily, from a fresh ARGB_4444 copy of sSrcBmp each time the
        // provider is asked.
        filter.setSkinMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return new SkinMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        });

        return filter;
    }

    // ==================== Nose Shadow ====================

    /**
     * Creates a nose shadow enhancement filter.
     */
    public static NoseShadowFilter createNoseShadow(Context context) {
        // The nose shadow shader is loaded by resource id and no landmarks are set on this filter
        // directly.
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.change_nose_shadow);
        NoseShadowFilter filter = new NoseShadowFilter(fragmentShader);

        // Only the mask carries face geometry here, and it is built on demand from a copy of
        // sSrcBmp.
        filter.setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return new NoseMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        }, true);

        return filter;
    }

    // ==================== Teeth Whitening ====================

    /**
     * Creates a teeth whitening filter.
     */
    public static SmoothingFilter createTeethWhitening(Context context) {
        // The landmarks are read only to size the sample offset below; the mask carries the mouth
        // geometry.
        FacePoints points = FacePoints.getSingletonInstance();
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.whitetooth_fragment_shader);
        SmoothingFilter filter = new SmoothingFilter(fragmentShader);

        // The teeth mask is built lazily from a fresh ARGB_4444 copy of sSrcBmp.
        filter.setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return new TeethMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        }, true);

        // Sample offset scales with the distance between points 43 and 49
        float dx = points.getPoint(49)[0] - points.getPoint(43)[0];
        float dy = points.getPoint(49)[1] - points.getPoint(43)[1];
        // This is the Euclidean distance between landmarks 43 and 49 in normalized coordinates.
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // For a distance of 0.2 this gives 3.8 * 0.2 / 480 ≈ 0.0015833, so the offset grows in
        // proportion to that distance.
        float scale = 3.8f * distance / 480.0f;

        // The horizontal offset is multiplied by height / width so it matches the vertical one in
        // pixels: on a 960 x 1280 bitmap, 1280 * 0.0015833 / 960 ≈ 0.002111 horizontally against
        // 0.0015833 vertically.
        filter.setOffset(sSrcBmp.getHeight() * scale / sSrcBmp.getWidth(), scale);
        return filter;
    }

    // ==================== Degloss ====================

    /**
     * Creates a deglossing filter to reduce specular highlights on skin.
     */
    public static DeGlossFilter createDeGloss(Context context) {
        // Four landmarks locate two skin sample centres, one per side of the face.
        FacePoints points = FacePoints.getSingletonInstance();
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.degloss_fragment_shader);
        DeGlossFilter filter = new DeGlossFilter(fragmentShader);

        // The arrays are used as returned by getPoint; only their first two values are read.
        float[] leftCheek = points.getPoint(82);
        float[] leftJaw = points.getPoint(57);
        float[] rightCheek = points.getPoint(83);
        float[] rightJaw = points.getPoint(62);

        // Each centre is the midpoint of 82 and 57 on one side, or 83 and 62 on the other,
        // converted to sSrcBmp pixels.
        float[] leftAvgColor = averageColorAround(
                (int) ((leftCheek[0] + leftJaw[0]) / 2.0f * sSrcBmp.getWidth()),
                (int) ((leftCheek[1] + leftJaw[1]) / 2.0f * sSrcBmp.getHeight()));

        float[] rightAvgColor = averageColorAround(
                (int) ((rightCheek[0] + rightJaw[0]) / 2.0f * sSrcBmp.getWidth()),
                (int) ((rightCheek[1] + rightJaw[1]) / 2.0f * sSrcBmp.getHeight()));

        // The two side averages are blended equally; averageColorAround always returns alpha 1, so
        // the alpha here is always 1.
        float[] avgColor = new float[] {
                (leftAvgColor[0] + rightAvgColor[0]) * 0.5f,
                (leftAvgColor[1] + rightAvgColor[1]) * 0.5f,
                (leftAvgColor[2] + rightAvgColor[2]) * 0.5f,
                (leftAvgColor[3] + rightAvgColor[3]) * 0.5f
        };

        // The degloss mask is built lazily from a fresh ARGB_4444 copy of sSrcBmp.
        filter.setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return new DeglossMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
            }
        }, true);

        // The skin colour is set as a four-component RGBA array in 0..1, unlike the
        // three-component colours of the eye shadow and concealer filters.
        filter.setSkinColor(avgColor);
        return filter;
    }

    /**
     * Samples average RGB color in a 10x10 grid (step 7 px) around a center point.
     */
    private static float[] averageColorAround(int cx, int cy) {
        // With at most 100 samples of at most 255 each, these sums stay below 25500 and cannot
        // overflow.
        int sumR = 0, sumG = 0, sumB = 0, count = 0;

        // Offsets run from (0 - 5) * 7 = -35 to (9 - 5) * 7 = +28 pixels on each axis, so the grid
        // reaches one step farther left and up than right and down.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                int x = cx + ((i - 5) * 7);
                int y = cy + ((j - 5) * 7);
                // Points outside the bitmap are skipped and not counted, so near an edge fewer
                // than 100 samples make up the average.
                if (isInBounds(x, y)) {
                    count++;
                    int p = sSrcBmp.getPixel(x, y);
                    sumR += Color.red(p);
                    sumG += Color.green(p);
                    sumB += Color.blue(p);
                }
            }
        }

        // When no sample is in bounds the result stays opaque black, 0, 0, 0 and alpha 1.
        float[] avg = new float[]{0f, 0f, 0f, 1f};
        if (count > 0) {
            // The multiplication by 1.0f makes this float division: a red sum of 15050 over 100
            // samples gives 150.5, then 150.5 / 255 ≈ 0.5902.
            avg[0] = (sumR * 1.0f / count) / 255f;
            avg[1] = (sumG * 1.0f / count) / 255f;
            avg[2] = (sumB * 1.0f / count) / 255f;
        }
        return avg;
    }

    /**
     * Checks if coordinates are within bitmap bounds.
     */
    private static boolean isInBounds(int x, int y) {
        int w = sSrcBmp.getWidth();
        int h = sSrcBmp.getHeight();
        // Bounds are half-open: 0 and w - 1 are inside, w and -1 are not.
        return x >= 0 && x < w && y >= 0 && y < h;
    }

    // ==================== Pouch Removal ====================

    /**
     * Applies removal of under-eye pouches using wipe and blur techniques.
     *
     * @param context Context for resources
     * @param callback Receives the final PouchRemovalFilter
     */
    public static void applyPouchRemoval(final Context context, final FilterCallback<PouchRemovalFilter> callback) {
        // Declared final so the nested listeners can read the landmarks after this method returns.
        final FacePoints points = FacePoints.getSingletonInstance();

        // Step 1: Wipe dark pouch area
        String wipeShader = TextResourceReader.readRawResource(context, R.raw.wipeblack_fragment_shader);
        // The wipe filter runs first, on sFairBmp, and its output feeds the blur pass.
        WipeBlackFilter wipeFilter = new WipeBlackFilter(wipeShader);

        // Each eye centre is the midpoint of a landmark pair: 7 and 55 on the left, 25 and 58 on
        // the right.
        PointF leftEyeCenter = new PointF((points.getPoint(7)[0] + points.getPoint(55)[0]) / 2.0f,
                                         (points.getPoint(7)[1] + points.getPoint(55)[1]) / 2.0f);
        PointF rightEyeCenter = new PointF((points.getPoint(25)[0] + points.getPoint(58)[0]) / 2.0f,
                                          (points.getPoint(25)[1] + points.getPoint(58)[1]) / 2.0f);

        // Five points as interleaved x, y pairs. The fourth is extrapolated 40 percent past
        // landmark 52 away from 104: centre 0.40 and landmark 0.30 give 0.40 + (-0.10) * 1.4 =
        // 0.26.
        float[] leftCheek = new float[]{
                points.getPoint(78)[0], points.getPoint(78)[1],
                (points.getPoint(73)[0] + points.getPoint(82)[0]) / 2.0f,
                (points.getPoint(73)[1] + points.getPoint(82)[1]) / 2.0f,
                (points.getPoint(7)[0] + points.getPoint(52)[0]) / 2.0f,
                (points.getPoint(7)[1] + points.getPoint(52)[1]) / 2.0f,
                (points.getPoint(52)[0] - points.getPoint(104)[0]) * 1.4f + points.getPoint(104)[0],
                (points.getPoint(52)[1] - points.getPoint(104)[1]) * 1.4f + points.getPoint(104)[1],
                points.getPoint(73)[0], points.getPoint(73)[1]
        };

        // Mirrors the left region with landmarks 79, 76, 83, 25 and 61 and centre 105.
        float[] rightCheek = new float[]{
                points.getPoint(79)[0], points.getPoint(79)[1],
                (points.getPoint(76)[0] + points.getPoint(83)[0]) / 2.0f,
                (points.getPoint(76)[1] + points.getPoint(83)[1]) / 2.0f,
                (points.getPoint(25)[0] + points.getPoint(61)[0]) / 2.0f,
                (points.getPoint(25)[1] + points.getPoint(61)[1]) / 2.0f,
                (points.getPoint(61)[0] - points.getPoint(105)[0]) * 1.4f + points.getPoint(105)[0],
                (points.getPoint(61)[1] - points.getPoint(105)[1]) * 1.4f + points.getPoint(105)[1],
                points.getPoint(76)[0], points.getPoint(76)[1]
        };

        // Both regions and both centres are set before rendering, since the wipe filter is
        // rendered immediately afterwards.
        wipeFilter.setEyeRegions(leftCheek, rightCheek);
        wipeFilter.setEyeCenters(new float[]{leftEyeCenter.x, leftEyeCenter.y}, new float[]{rightEyeCenter.x, rightEyeCenter.y});

        // As in the brow chain, each following pass starts only inside the previous pass's
        // listener, so wipe, blur and pouch setup happen strictly in that order.
        FilterRenderer.render(sFairBmp, wipeFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap wiped) {

                // Step 2: Blur the wiped result
                GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
                // Same scaleProgress call as in brow removal, with an upper end of 3.5 instead of
                // 3.0.
                blurFilter.setBlurSize(ImageMath.scaleProgress(100, 0.0f, 3.5f));

                FilterRenderer.render(wiped, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap blurred) {

                        // Step 3: Apply pouch removal shader
                        String pouchShader = TextResourceReader.readRawResource(context, R.raw.removepouchnew_fragment_shader);
                        // The last step sets up a PouchRemovalFilter without rendering it; the
                        // caller receives it unrendered.
                        PouchRemovalFilter pouchFilter = new PouchRemovalFilter(pouchShader, context);

                        // These pouch centres use the same landmark pairs, 82 with 57 and 83 with
                        // 62, as the degloss sample centres.
                        PointF leftPouchCenter = new PointF((points.getPoint(82)[0] + points.getPoint(57)[0]) / 2.0f,
                                                          (points.getPoint(82)[1] + points.getPoint(57)[1]) / 2.0f);
                        PointF rightPouchCenter = new PointF((points.getPoint(83)[0] + points.getPoint(62)[0]) / 2.0f,
                                                           (points.getPoint(83)[1] + points.getPoint(62)[1]) / 2.0f);

                        // Five points as x, y pairs; the first is the same 1.4 extrapolation past
                        // landmark 52 used in the wipe region.
                        float[] leftBack = new float[]{
                                (points.getPoint(52)[0] - points.getPoint(104)[0]) * 1.4f + points.getPoint(104)[0],
                                (points.getPoint(52)[1] - points.getPoint(104)[1]) * 1.4f + points.getPoint(104)[1],
                                points.getPoint(73)[0], points.getPoint(73)[1],
                                points.getPoint(78)[0], points.getPoint(78)[1],
                                points.getPoint(80)[0], points.getPoint(80)[1],
                                points.getPoint(4)[0], points.getPoint(4)[1]
                        };

                        float[] rightBack = new float[]{
                                (points.getPoint(61)[0] - points.getPoint(105)[0]) * 1.4f + points.getPoint(105)[0],
                                (points.getPoint(61)[1] - points.getPoint(105)[1]) * 1.4f + points.getPoint(105)[1],
                                points.getPoint(76)[0], points.getPoint(76)[1],
                                points.getPoint(79)[0], points.getPoint(79)[1],
                                points.getPoint(81)[0], points.getPoint(81)[1],
                                points.getPoint(28)[0], points.getPoint(28)[1]
                        };

                        // Landmarks 43 and 49 accompany the two regions, the same pair used by the
                        // brow passes and by teeth whitening.
                        pouchFilter.setEyeRegions(leftBack, rightBack, points.getPoint(43), points.getPoint(49));
                        // Pixel width and height of sSrcBmp let the shader convert between
                        // normalized and pixel units.
                        pouchFilter.setImageWidth(sSrcBmp.getWidth());
                        pouchFilter.setImageHeight(sSrcBmp.getHeight());
                        pouchFilter.setEyeCenters(new float[]{leftPouchCenter.x, leftPouchCenter.y}, new float[]{rightPouchCenter.x, rightPouchCenter.y});

                        // Each point lies 16 percent of the way from the eye landmark toward the
                        // lower one: 73 at y 0.40 and 82 at y 0.50 give 0.40 + 0.10 * 0.16 =
                        // 0.416.
                        pouchFilter.setUnderEyePoints(new float[]{
                                (points.getPoint(82)[0] - points.getPoint(73)[0]) * 0.16f + points.getPoint(73)[0],
                                (points.getPoint(82)[1] - points.getPoint(73)[1]) * 0.16f + points.getPoint(73)[1]
                        }, new float[]{
                                (points.getPoint(83)[0] - points.getPoint(76)[0]) * 0.16f + points.getPoint(76)[0],
                                (points.getPoint(83)[1] - points.getPoint(76)[1]) * 0.16f + points.getPoint(76)[1]
                        });

                        // blurred is the Gaussian blur of the wiped image, passed with false,
                        // while both masks below pass true.
                        pouchFilter.setBlurBitmap(blurred, false);
                        pouchFilter.setMask(new MaskProvider() {
                            @Override
                            public Bitmap getMask() {
                                // The mask image is decoded from assets on each request, not
                                // cached here.
                                return BitmapUtil.decodeAsset(context.getResources(), "makeup/removepouch/removepouch_blur_mask.png");
                            }
                        }, true);
                        pouchFilter.setSecondMask(new MaskProvider() {
                            @Override
                            public Bitmap getMask() {
                                // The pouch mask is built lazily from a fresh ARGB_4444 copy of
                                // sSrcBmp.
                                return new PouchMask(sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).create();
                            }
                        }, true);
                        // One skin colour is sampled per side, at each pouch centre converted to
                        // sSrcBmp pixel coordinates.
                        pouchFilter.setSkinColors(SkinColorSampler.sampleFairSkinRgb((int) (leftPouchCenter.x * sSrcBmp.getWidth()),
                                                                        (int) (leftPouchCenter.y * sSrcBmp.getHeight())),
                                      SkinColorSampler.sampleFairSkinRgb((int) (rightPouchCenter.x * sSrcBmp.getWidth()),
                                                                        (int) (rightPouchCenter.y * sSrcBmp.getHeight())));

                        // Reached only after both render passes have finished and the filter is
                        // fully configured.
                        if (callback != null) {
                            callback.onFiltered(pouchFilter);
                        }
                    }
                });
            }
        });
    }

    // ==================== Eyelid ====================

    /**
     * Creates an eyelid filter with scaled eye contours.
     */
    public static EyelidFilter createEyelid(Context context) {
        // The eyelid factory shares the eye landmark setup of the eyeliner path but passes fewer
        // named points.
        FacePoints points = FacePoints.getSingletonInstance();
        String fragmentShader = TextResourceReader.readRawResource(context, R.raw.eyelid_fragment_shader);
        EyelidFilter filter = new EyelidFilter(fragmentShader, context);

        PointF leftOuter = new PointF(points.getPoint(52)[0], points.getPoint(52)[1]);
        PointF leftInner = new PointF(points.getPoint(55)[0], points.getPoint(55)[1]);
        PointF leftTop = new PointF(points.getPoint(72)[0], points.getPoint(72)[1]);
        PointF leftBottom = new PointF(points.getPoint(73)[0], points.getPoint(73)[1]);
        PointF rightInner = new PointF(points.getPoint(58)[0], points.getPoint(58)[1]);
        PointF rightOuter = new PointF(points.getPoint(61)[0], points.getPoint(61)[1]);
        PointF rightTop = new PointF(points.getPoint(75)[0], points.getPoint(75)[1]);
        PointF rightBottom = new PointF(points.getPoint(76)[0], points.getPoint(76)[1]);

        HashMap<String, float[]> eyePoints = FaceUtil.getEyePoints(
                leftOuter, leftInner, leftTop, leftBottom,
                rightInner, rightOuter, rightTop, rightBottom);

        // Only eight keys are passed, in an order that differs from the other eye filters and must
        // match this setter's parameters.
        filter.setEyePoints(eyePoints.get("leftEyeBottom"), eyePoints.get("rightEyeBottom"),
                eyePoints.get("noseCenterLeft"), eyePoints.get("noseCenterRight"),
                eyePoints.get("eyebrowCenterLeft"), eyePoints.get("eyebrowCenterRight"),
                eyePoints.get("leftEyeTop"), eyePoints.get("rightEyeTop"));

        // Scale contour points around points 104/105; points 52 and 61 get an extra factor of 1.3
        final float scale = 0.98f;
        // Points 52 and 61 are scaled by 0.98 * 1.3 = 1.274, so they move outward from their
        // centres while the rest move inward: a landmark 0.10 from its centre ends 0.1274 away.
        final float upperScale = 1.3f;

        float[] leftEyeContour = new float[]{
                points.getPoint(104)[0] + (points.getPoint(52)[0] - points.getPoint(104)[0]) * scale * upperScale,
                points.getPoint(104)[1] + (points.getPoint(52)[1] - points.getPoint(104)[1]) * scale * upperScale,
                points.getPoint(104)[0] + (points.getPoint(53)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(53)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(72)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(72)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(54)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(54)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(55)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(55)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(56)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(56)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(73)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(73)[1] - points.getPoint(104)[1]) * scale,
                points.getPoint(104)[0] + (points.getPoint(57)[0] - points.getPoint(104)[0]) * scale,
                points.getPoint(104)[1] + (points.getPoint(57)[1] - points.getPoint(104)[1]) * scale
        };

        float[] rightEyeContour = new float[]{
                points.getPoint(105)[0] + (points.getPoint(58)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(58)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(59)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(59)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(75)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(75)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(60)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(60)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(61)[0] - points.getPoint(105)[0]) * scale * upperScale,
                points.getPoint(105)[1] + (points.getPoint(61)[1] - points.getPoint(105)[1]) * scale * upperScale,
                points.getPoint(105)[0] + (points.getPoint(62)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(62)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(76)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(76)[1] - points.getPoint(105)[1]) * scale,
                points.getPoint(105)[0] + (points.getPoint(63)[0] - points.getPoint(105)[0]) * scale,
                points.getPoint(105)[1] + (points.getPoint(63)[1] - points.getPoint(105)[1]) * scale
        };

        // Smoothing runs after the mixed scaling, so the enlarged points 52 and 61 are smoothed
        // together with the others.
        filter.setEyeContours(FaceUtil.smoothContour(leftEyeContour), FaceUtil.smoothContour(rightEyeContour));
        return filter;
    }
}
