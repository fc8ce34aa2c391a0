/*
 * Places and renders an eyebrow makeup filter from face landmarks. The filter either comes from
 * the shared FilterManager or arrives later through an asynchronous brow-removal callback, so
 * every entry point first checks for null. Selecting a brow style builds two four-corner boxes,
 * one per brow, from landmark vectors and pixel lengths. It merges them with a JSON template
 * through ImageMath.computeBrowPoints, writes the six results back into the shared FacePoints, and
 * passes everything to setLandmarks. moveBrow shifts the stored boxes along the face direction and
 * repeats that last stage. onProgress changes intensity and blur.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.data.RenderStatus;
import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.mask.MaskSource;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libmakeup.brow.BrowMakeupFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.cosmetic.BrowProvider;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.cosmetic.EmptyPalette;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;

import java.util.List;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class BrowPresenter implements ChangeListener {

    /**
     * An EmptyPalette, so the color chosen from it comes from that class, not a brow color list.
     */
    private ColorPalette browColorProvider;
    private BeautyView view;
    private Context context;
    private BrowProvider browMaskProvider;
    private FilterManager filterManager;
    private BrowMakeupFilter browFilter;
    private boolean filterAttached = false;
    private FilterResult filterResult;
    /**
     * browPoint0 to browPoint3 hold the left box and browPoint4 to browPoint7 the right box, each
     * in perimeter order. onSelect writes them and shiftBrow reads and replaces them, so moves add
     * up until the next style selection.
     */
    private float[] browPoint0;
    private float[] browPoint1;
    private float[] browPoint2;
    private float[] browPoint3;
    private float[] browPoint4;
    private float[] browPoint5;
    private float[] browPoint6;
    private float[] browPoint7;
    /**
     * Shared with the caller and changed here. Points 33, 301, 302, 42, 304 and 303 are
     * overwritten on each placement.
     */
    private FacePoints facePoints;


    public BrowPresenter(Context context, BeautyView view, FacePoints facePoints) {
        this.context = context;
        this.view = view;
        this.facePoints = facePoints;
    }

    /**
     * Copies the saved blur, color and intensity into browFilter. It must run once a filter
     * instance exists, in both the reuse path and the async path.
     */
    private void applyBrowStatus() {
        browFilter.setBrowBlur(ImageMath.scaleProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 0.3f));
        browFilter.setBrowColor(browColorProvider.getRgba(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
        browFilter.setBrowIntensity(ImageMath.scaleProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1));

    }

    @Override
    public void init() {
        browColorProvider = new EmptyPalette();
        browMaskProvider = new BrowProvider(context);

        filterManager = FilterManager.Holder.get();
        GPUImageFilter f = filterManager.findFilter(BrowMakeupFilter.class);
        if (f != null && f instanceof BrowMakeupFilter) {
            browFilter = (BrowMakeupFilter) f;
            filterAttached = true;
            view.setFilterEnabled(true);
            applyBrowStatus();
        } else {
            // The filter is not registered here. browFilter stays null until the callback runs, so
            // onSelect, onProgress and shiftBrow return early until then. The first accepted
            // onSelect attaches it.
            view.showLoading();
            MakeupFilters.applyBrowRemoval(context, new MakeupFilters.FilterCallback<BrowMakeupFilter>() {
                @Override
                public void onFiltered(BrowMakeupFilter browMakeupFilter) {
                    browFilter = browMakeupFilter;
                    applyBrowStatus();
                    view.onFilterLoaded();
                }
            });
        }
    }

    @Override
    public void onSelect(boolean updateView, final int... values) {
        // Guards against events that arrive before the asynchronous filter is ready.
        if (browFilter == null) {
            return;
        }

        // The same removal rule as the other presenters: -1 removes the brow filter only once the
        // GPU render flag is set.
        if (values[0] == -1 && RenderStatus.isFinishGPURender) {
            filterManager.removeFilter(BrowMakeupFilter.class);
            filterAttached = false;

            view.setFilterEnabled(false);

            if (updateView) {
                FilterResult r = filterManager.removeFilterResult(browFilter);
                if (r.isEmpty()) {
                    view.setFilter(null);
                } else {
                    view.setFilter(r);
                }
            }

            return;
        }

        if (values[0] != -2) {
            if (browFilter == null) {
                return;
            }
            if (!browMaskProvider.isAvailable(values[0])) {
                return;
            }

            // Attaching happens before the geometry below, so an early return on a null param
            // still leaves the filter registered with the new mask.
            if (!filterAttached) {
                filterManager.addFilter(browFilter);
                filterAttached = true;
                view.setFilterEnabled(true);
            }

            // Saved so that shiftBrow can reload the same template parameters later.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = values[0];

            browFilter.setBrowMask(new MaskSource() {
                @Override
                public Bitmap getMask() {
                    return browMaskProvider.getBitmap(values[0]);
                }
            });

            // vec_brow runs from landmark 78 to 79 and direction from 49 to 43, both in the
            // landmarks' own units. They are later multiplied by bitmap width and height to get
            // pixels.
            float[] vec_brow = {facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0],
                    facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]};
            float[] direction = {facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],
                    facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};
            // Anchors are read from BrowOriData, not from points 302 and 303 of facePoints, which
            // are rewritten below. A new selection therefore starts from those anchors rather than
            // from a moved position.
            float[] brow_target_left = BrowOriData.origin_pos302;
            float[] brow_target_right = BrowOriData.origin_pos303;
            float[] brow_offset_track_point_left = new float[2];
            // The track points are pushed a quarter of vec_brow inward. The left one adds and the
            // right one subtracts, so they move in opposite directions.
            brow_offset_track_point_left[0] = brow_target_left[0] + vec_brow[0] * 0.25f;
            brow_offset_track_point_left[1] = brow_target_left[1] + 0.25f * vec_brow[1];

            float[] brow_offset_track_point_right = new float[2];
            brow_offset_track_point_right[0] = brow_target_right[0] - 0.25f * vec_brow[0];
            brow_offset_track_point_right[1] = brow_target_right[1] - 0.25f * vec_brow[1];

            //计算眉毛长度
            float brow_length_left = 1.2f * ImageMath.getBrowLength(facePoints.getPoint(37)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(
                    37)[1] * BmpData.sSrcBmp.getHeight(),
                    facePoints.getPoint(67)[0] * BmpData.sSrcBmp.getWidth(), facePoints
                            .getPoint(67)[1] * BmpData.sSrcBmp.getHeight(),
                    BrowOriData.origin_pos33[0] * BmpData.sSrcBmp.getWidth(), BrowOriData.origin_pos33[1] * BmpData
                            .sSrcBmp.getHeight());
            float brow_length_right = 1.2f * ImageMath.getBrowLength(facePoints.getPoint(38)[0] * BmpData.sSrcBmp.getWidth(),
                    facePoints.getPoint(38)[1] *
                            BmpData.sSrcBmp.getHeight(), facePoints.getPoint(68)[0] * BmpData.sSrcBmp.getWidth(),
                    facePoints
                            .getPoint(68)[1] * BmpData
                            .sSrcBmp.getHeight(),
                    BrowOriData.origin_pos42[0] * BmpData
                            .sSrcBmp
                            .getWidth(), BrowOriData
                            .origin_pos42[1] * BmpData
                            .sSrcBmp
                            .getHeight());
            Log.i("browdbg", "brow_length :" + brow_length_left);
            // The longer of the two brows sizes both boxes, so they always match in length and
            // height.
            float scale = brow_length_right > brow_length_left ? brow_length_right : brow_length_left;
            float brow_width = ImageMath.getPointDistance(facePoints.getPoint(78), facePoints.getPoint(79), BmpData
                    .sSrcBmp
                    .getWidth(), BmpData.sSrcBmp.getHeight());

            // This is a ratio of two pixel lengths, so vec_brow * lengthRatio spans the brow length
            // in landmark units. For example, scale 120 px over brow_width 60 px gives 2, which
            // puts the second point two vec_brow lengths from the track point.
            float lengthRatio = (scale / brow_width);

            float[] brow_end_left = new float[2];
            // Each end point extends away from its track point by lengthRatio times vec_brow:
            // minus for the left brow and plus for the right, so the two brows grow in opposite
            // directions.
            brow_end_left[0] = brow_offset_track_point_left[0] - vec_brow[0] * lengthRatio;
            brow_end_left[1] = brow_offset_track_point_left[1] - vec_brow[1] * lengthRatio;

            float[] brow_end_right = new float[2];
            brow_end_right[0] = brow_offset_track_point_right[0] + vec_brow[0] * lengthRatio;
            brow_end_right[1] = brow_offset_track_point_right[1] + vec_brow[1] * lengthRatio;
            //计算单位长度 方便计算

            float point_length = ImageMath.getPointDistance(facePoints.getPoint(43), facePoints
                    .getPoint(49), BmpData
                    .sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());

            // This is the same value as scale, recomputed here.
            float maxBrowLength = brow_length_right > brow_length_left ? (brow_length_right) : (brow_length_left);

            float browHeight = maxBrowLength * 0.75f;
            float percentage = 0.5f;
            // Dividing by point_length turns a pixel height into a multiple of the direction
            // vector, whose pixel length is point_length. For example, a max length of 120 px
            // gives browHeight 90. With point_length 60, halfHeight is 90 / 60 * 0.5 = 0.75, so
            // each corner lies 0.75 direction vectors (45 px) from the brow line.
            float halfHeight = browHeight / point_length * percentage;

            float left1x, left1y, left2x, left2y, left3x, left3y, left4x, left4y;
            float right1x, right1y, right2x, right2y, right3x, right3y, right4x, right4y;
            // Offset each brow anchor perpendicular to the brow along the face direction
            left1x = brow_end_left[0] + halfHeight * direction[0];
            left1y = brow_end_left[1] + halfHeight * direction[1];
            left2x = brow_end_left[0] - halfHeight * direction[0];
            left2y = brow_end_left[1] - halfHeight * direction[1];

            left3x = brow_offset_track_point_left[0] + halfHeight * direction[0];
            left3y = brow_offset_track_point_left[1] + halfHeight * direction[1];
            left4x = brow_offset_track_point_left[0] - halfHeight * direction[0];
            left4y = brow_offset_track_point_left[1] - halfHeight * direction[1];

            right1x = brow_end_right[0] + halfHeight * direction[0];
            right1y = brow_end_right[1] + halfHeight * direction[1];
            right2x = brow_end_right[0] - halfHeight * direction[0];
            right2y = brow_end_right[1] - halfHeight * direction[1];

            right3x = brow_offset_track_point_right[0] + halfHeight * direction[0];
            right3y = brow_offset_track_point_right[1] + halfHeight * direction[1];
            right4x = brow_offset_track_point_right[0] - halfHeight * direction[0];
            right4y = brow_offset_track_point_right[1] - halfHeight * direction[1];


            // Each style has its own JSON text with three template points. Parsing to null ends
            // the call with no landmarks updated.
            BrowParam param = JSON.parseObject(browMaskProvider.getParamText(values[0]), BrowParam.class);
            if (param == null) {
                return;
            }

            // The template coordinates are scaled by fixed divisors before use. The right brow
            // later reuses them mirrored as 1 - x.
            float[] pos33 = {param.getPos33()[0] / 200f, param.getPos33()[1] / 150f};
            float[] pos301 = {param.getPos301()[0] / 200f, param.getPos301()[1] / 150f};
            float[] pos302 = {param.getPos302()[0] / 200f, param.getPos302()[1] / 150f};

            // Corners are stored in the order end+, track+, track-, end-, which goes around each
            // box rather than across it.
            browPoint0 = new float[]{left1x, left1y};
            browPoint1 = new float[]{left3x, left3y};
            browPoint2 = new float[]{left4x, left4y};
            browPoint3 = new float[]{left2x, left2y};
            browPoint4 = new float[]{right1x, right1y};
            browPoint5 = new float[]{right3x, right3y};
            browPoint6 = new float[]{right4x, right4y};
            browPoint7 = new float[]{right2x, right2y};
            // This call uses BmpData.sBmpWidth and sBmpHeight, while shiftBrow passes the source
            // bitmap's width and height.
            List<float[]> points = ImageMath.computeBrowPoints(
                    browPoint0,
                    browPoint1,
                    browPoint2,
                    browPoint3,
                    browPoint4,
                    browPoint5,
                    browPoint6,
                    browPoint7,
                    pos33,
                    pos301,
                    pos302,
                    BmpData.sBmpWidth,
                    BmpData.sBmpHeight);

            // Result indices 0 to 2 belong to the left brow and 3 to 5 to the right. Note that
            // index 4 goes to point 304 and index 5 to point 303.
            facePoints.setPoint(33, points.get(0));
            facePoints.setPoint(301, points.get(1));
            facePoints.setPoint(302, points.get(2));
            facePoints.setPoint(42, points.get(3));
            facePoints.setPoint(304, points.get(4));
            facePoints.setPoint(303, points.get(5));


            // The four arrays are: the left box plus its three face points (14 floats), the right
            // box plus its three (14), the six computed points (12), and the template coordinates
            // with the right side mirrored (12).
            browFilter.setLandmarks(new float[]{
                            browPoint0[0], browPoint0[1], browPoint1[0], browPoint1[1], browPoint2[0], browPoint2[1], browPoint3[0], browPoint3[1], facePoints.getPoint(33)[0], facePoints.getPoint(33)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints
                            .getPoint(
                                    302)[1]},
                    new float[]{
                            browPoint4[0], browPoint4[1], browPoint5[0], browPoint5[1], browPoint6[0], browPoint6[1], browPoint7[0], browPoint7[1], facePoints.getPoint(42)[0], facePoints.getPoint(42)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints
                            .getPoint(
                                    303)[1]},
                    new float[]{
                            points.get(0)[0], points.get(0)[1],
                            points.get(1)[0], points.get(1)[1],
                            points.get(2)[0], points.get(2)[1],
                            points.get(3)[0], points.get(3)[1],
                            points.get(4)[0], points.get(4)[1],
                            points.get(5)[0], points.get(5)[1]},
                    new float[]{pos33[0], pos33[1], pos301[0], pos301[1], pos302[0], pos302[1], 1 - pos33[0], pos33[1], 1 - pos301[0], pos301[1], 1 - pos302[0], pos302[1]});
        }

        // This also covers a color-only selection (values[0] == -2) on a filter that was never
        // attached. That path registers the filter but does not call setFilterEnabled.
        if (values.length > 1 && values[1] != -2 && values[1] != -1) {
            browFilter.setBrowColor(browColorProvider.getRgba(values[1]));

            if (!filterAttached) {
                filterAttached = true;

                filterManager.addFilter(browFilter);
            }
        }

        if (updateView) {
            updateView();
        }
    }

    @Override
    public void onProgress(boolean updateView, int... values) {
        // Covers the time before the asynchronous filter has arrived; it then takes the saved
        // status.
        if (browFilter == null) {
            return;
        }
        // -2 skips a slot, so intensity and blur can be changed one at a time. Blur uses the same
        // 0 to 0.3 bounds as applyBrowStatus.
        if (values[0] != -2) {
            browFilter.setBrowIntensity(ImageMath.scaleProgress(values[0], 0, 1));
        }
        if (values.length > 1 && values[1] != -2) {
            browFilter.setBrowBlur(ImageMath.scaleProgress(values[1], 0, 0.3f));
        }

        if (updateView) {
            updateView();
        }
    }

    private void updateView() {
        // The result is requested once and cached. While it is empty, the brow filter is shown on
        // its own.
        if (filterResult == null) {
            filterResult = filterManager.createFilterResult(browFilter);
        }

        if (filterResult.isEmpty()) {
            view.setFilter(browFilter);
        } else {
            view.setFilter(filterResult);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Only 0, 1 and 2 do anything. Other values are ignored.
     */
    public void moveBrow(int index) {
        switch (index) {
            case 0:
                shiftBrow(0);
                break;
            case 1:
                shiftBrow(1);
                break;
            case 2:
                shiftBrow(2);
                break;
            default:
                break;
        }
    }

    /**
     * Moves both brow boxes together along the face direction and then redraws straight away.
     * Index 1 and index 2 both move +step; index 0 moves twice that in the opposite direction.
     */
    private void shiftBrow(int index) {
        if (browFilter == null) {
            return;
        }

        // The sizes below use landmarks 37, 38, 67, 68, 43, 49 and the BrowOriData points, none of
        // which placement overwrites. So the step stays the same from one move to the next.
        float[] direction = {facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],
                facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};


        //计算眉毛长度
        float brow_length_left = 1.2f * ImageMath.getBrowLength(
                facePoints.getPoint(37)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(
                        37)[1] * BmpData.sSrcBmp.getHeight(),
                facePoints.getPoint(67)[0] * BmpData.sSrcBmp.getWidth(), facePoints
                        .getPoint(67)[1] * BmpData.sSrcBmp.getHeight(),
                BrowOriData.origin_pos33[0] * BmpData.sSrcBmp.getWidth(), BrowOriData.origin_pos33[1] * BmpData
                        .sSrcBmp.getHeight());
        float brow_length_right = 1.2f * ImageMath.getBrowLength(
                facePoints.getPoint(38)[0] * BmpData.sSrcBmp.getWidth(),
                facePoints.getPoint(38)[1] * BmpData.sSrcBmp.getHeight(),
                facePoints.getPoint(68)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(68)[1] *
                        BmpData
                                .sSrcBmp.getHeight(),
                BrowOriData.origin_pos42[0] * BmpData
                        .sSrcBmp
                        .getWidth(),
                BrowOriData
                        .origin_pos42[1] * BmpData
                        .sSrcBmp
                        .getHeight());
        float scale = brow_length_left > brow_length_right ? brow_length_left : brow_length_right;

        float point_length = ImageMath.getPointDistance(facePoints.getPoint(43), facePoints
                .getPoint(49), BmpData
                .sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());

        // Step size for one move: a tenth of the offset used when placing the brow
        float browHeight = scale * 0.75f;
        float percentage = 0.5f;
        // This is a tenth of onSelect's halfHeight. In the worked case of 0.75, one step is 0.075
        // direction vectors, and index 0 moves 0.15 of them.
        float step = browHeight / point_length * percentage * 0.1f;

        // When no selection has been made in this instance, for example after reusing a registered
        // filter in init, the boxes are seeded from the filter's stored corners.
        if (browPoint0 == null) {
            browPoint0 = browFilter.getLeftBrowPointOne();
            browPoint1 = browFilter.getLeftBrowPointTwo();
            browPoint2 = browFilter.getLeftBrowPointThree();
            browPoint3 = browFilter.getLeftBrowPointFour();

            browPoint4 = browFilter.getRightBrowPointOne();
            browPoint5 = browFilter.getRightBrowPointTwo();
            browPoint6 = browFilter.getRightBrowPointThree();
            browPoint7 = browFilter.getRightBrowPointFour();
        }
        if (browPoint0 == null || browPoint1 == null || browPoint2 == null || browPoint3 == null ||
                browPoint4 == null || browPoint5 == null || browPoint6 == null || browPoint7 ==
                null) {
            return;
        }

        if (index == 2) {
            // New arrays are built rather than writing into the old ones, so arrays obtained from
            // the filter's getters are never changed here.
            browPoint0 = new float[]{browPoint0[0] + direction[0] * step, browPoint0[1] + direction[1] * step};
            browPoint1 = new float[]{browPoint1[0] + direction[0] * step, browPoint1[1] + direction[1] * step};
            browPoint2 = new float[]{browPoint2[0] + direction[0] * step, browPoint2[1] + direction[1] * step};
            browPoint3 = new float[]{browPoint3[0] + direction[0] * step, browPoint3[1] + direction[1] * step};

            browPoint4 = new float[]{browPoint4[0] + direction[0] * step, browPoint4[1] + direction[1] * step};
            browPoint5 = new float[]{browPoint5[0] + direction[0] * step, browPoint5[1] + direction[1] * step};
            browPoint6 = new float[]{browPoint6[0] + direction[0] * step, browPoint6[1] + direction[1] * step};
            browPoint7 = new float[]{browPoint7[0] + direction[0] * step, browPoint7[1] + direction[1] * step};
        } else if (index == 0) {
            browPoint0 = new float[]{browPoint0[0] - direction[0] * step * 2, browPoint0[1] - direction[1] * step * 2};
            browPoint1 = new float[]{browPoint1[0] - direction[0] * step * 2, browPoint1[1] - direction[1] * step * 2};
            browPoint2 = new float[]{browPoint2[0] - direction[0] * step * 2, browPoint2[1] - direction[1] * step * 2};
            browPoint3 = new float[]{browPoint3[0] - direction[0] * step * 2, browPoint3[1] - direction[1] * step * 2};

            browPoint4 = new float[]{browPoint4[0] - direction[0] * step * 2, browPoint4[1] - direction[1] * step * 2};
            browPoint5 = new float[]{browPoint5[0] - direction[0] * step * 2, browPoint5[1] - direction[1] * step * 2};
            browPoint6 = new float[]{browPoint6[0] - direction[0] * step * 2, browPoint6[1] - direction[1] * step * 2};
            browPoint7 = new float[]{browPoint7[0] - direction[0] * step * 2, browPoint7[1] - direction[1] * step * 2};

        } else {
            browPoint0 = new float[]{browPoint0[0] + direction[0] * step, browPoint0[1] + direction[1] * step};
            browPoint1 = new float[]{browPoint1[0] + direction[0] * step, browPoint1[1] + direction[1] * step};
            browPoint2 = new float[]{browPoint2[0] + direction[0] * step, browPoint2[1] + direction[1] * step};
            browPoint3 = new float[]{browPoint3[0] + direction[0] * step, browPoint3[1] + direction[1] * step};

            browPoint4 = new float[]{browPoint4[0] + direction[0] * step, browPoint4[1] + direction[1] * step};
            browPoint5 = new float[]{browPoint5[0] + direction[0] * step, browPoint5[1] + direction[1] * step};
            browPoint6 = new float[]{browPoint6[0] + direction[0] * step, browPoint6[1] + direction[1] * step};
            browPoint7 = new float[]{browPoint7[0] + direction[0] * step, browPoint7[1] + direction[1] * step};

        }

        // Uses the style index saved by onSelect, so the template matches the mask last chosen.
        BrowParam param = JSON.parseObject(browMaskProvider.getParamText(MakeupStatus.BrowStatus.sCurSelectBrowPos), BrowParam.class);
        if (param == null) {
            return;
        }

        float[] pos33 = {param.getPos33()[0] / 200f, param.getPos33()[1] / 150f};
        float[] pos301 = {param.getPos301()[0] / 200f, param.getPos301()[1] / 150f};
        float[] pos302 = {param.getPos302()[0] / 200f, param.getPos302()[1] / 150f};
        List<float[]> points = ImageMath.computeBrowPoints(
                browPoint0,
                browPoint1,
                browPoint2,
                browPoint3,
                browPoint4,
                browPoint5,
                browPoint6,
                browPoint7,
                pos33,
                pos301,
                pos302,
                BmpData.sSrcBmp.getWidth(),
                BmpData.sSrcBmp.getHeight());

        facePoints.setPoint(33, points.get(0));
        facePoints.setPoint(301, points.get(1));
        facePoints.setPoint(302, points.get(2));
        facePoints.setPoint(42, points.get(3));
        facePoints.setPoint(304, points.get(4));
        facePoints.setPoint(303, points.get(5));

        // The same four-array layout as in onSelect. After this the shifted corners replace the
        // stored ones for the next move.
        browFilter.setLandmarks(new float[]{
                        browPoint0[0], browPoint0[1], browPoint1[0], browPoint1[1], browPoint2[0], browPoint2[1], browPoint3[0], browPoint3[1], facePoints.getPoint(33)[0], facePoints
                        .getPoint
                                (33)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]},
                new float[]{
                        browPoint4[0], browPoint4[1], browPoint5[0], browPoint5[1], browPoint6[0], browPoint6[1], browPoint7[0], browPoint7[1], facePoints.getPoint(42)[0], facePoints
                        .getPoint
                                (42)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]},
                new float[]{
                        points.get(0)[0], points.get(0)[1],
                        points.get(1)[0], points.get(1)[1],
                        points.get(2)[0], points.get(2)[1],
                        points.get(3)[0], points.get(3)[1],
                        points.get(4)[0], points.get(4)[1],
                        points.get(5)[0], points.get(5)[1]},
                new float[]{pos33[0], pos33[1], pos301[0], pos301[1], pos302[0], pos302[1], 1 - pos33[0], pos33[1], 1 - pos301[0], pos301[1], 1 - pos302[0], pos302[1]});
        updateView();
    }
}
