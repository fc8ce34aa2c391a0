/*
 * Applies a wig sticker whose bitmap is recoloured by a GPU colour filter and can be reshaped with
 * smear strokes. The selected wig bitmap from WigBitmapCache feeds an off-screen BitmapRenderer
 * that carries the colour filter. Each render result becomes the sticker's bitmap and triggers a
 * sticker render. In trim mode, touch down and touch up set the two ends of a smear, mapped into
 * the wig bitmap's normalized space. A WigAdjustFilter anchored to face points then applies the
 * smear to the current result, with one level of undo and redo. Confirming stores the trimmed
 * bitmap in the cache under the selected position, while cancelling reverts to the last selected
 * or confirmed bitmap.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.presenter.TrimPresenter;
import com.miribex.libbeautycommon.render.FilterRenderer;
import com.miribex.libbeautycommon.render.offscreen.BitmapRenderer;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerState;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.utils.MathUtil;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.brow.WigAdjustFilter;
import com.miribex.libmakeup.brow.WigColorFilter;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.cosmetic.DefaultPalette;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.sticker.StickerManager;
import com.miribex.libmakeup.sticker.WigSticker;
import com.miribex.libmakeup.util.WigBitmapCache;
import com.miribex.libmakeup.view.TrimSmearView;

import org.photoart.lib.filter.listener.OnPostFilteredListener;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

public class WigPresenter implements TrimPresenter {

    private Context context;
    private RenderCallback callback;

    private WigBitmapCache wigLoader;
    private ColorPalette wigColorProvider;
    private WigColorFilter colorFilter;

    private StickerManager effectManager;
    private WigSticker wigEffect;

    /**
     * Position of the wig now loaded; -1 means none. A -2 in params leaves this choice alone.
     */
    private int selectedWigPos = -1;
    private boolean wigApplied;
    private BitmapRenderer renderer;

    /**
     * The bitmap last selected or confirmed by trim; cancelTrim sends the renderer back to it.
     */
    private Bitmap wigBitmap;

    public WigPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
        // Face points come from a singleton and are read once, when the smear filter is first
        // built.
        facePoints = FacePoints.getSingletonInstance();
    }

    @Override
    public void cancelTrim() {
        // Re-rendering from wigBitmap discards every smear made since the last selection or
        // confirmation.
        renderer.setBitmap(wigBitmap);
        renderer.requestRender();
        callback.onTrimCanceled(colorFilter, null);
    }

    @Override
    public void confirmTrim() {
        // Later selections of this position load the trimmed bitmap from the cache.
        wigBitmap = renderer.getResult();
        wigLoader.putBitmap(selectedWigPos, wigBitmap);
        callback.onTrimConfirmed(colorFilter, null);
    }

    @Override
    public void init() {
        wigColorProvider = new DefaultPalette();
        wigLoader = new WigBitmapCache(context);

        String wigColorFilterSrc = TextResourceReader.readRawResource(context, R.raw.change_wig_color);
        colorFilter = new WigColorFilter(wigColorFilterSrc, context);
        // Intensity is the stored colour progress divided by 100; for example, 60 gives 0.6.
        colorFilter.setIntensity(MakeupStatus.WigStatus.sCurWigColorProgress / 100F);

        effectManager = StickerManager.getInstance(context);
        Sticker effect = effectManager.findSticker(WigSticker.class);
        // An existing sticker also brings back its colour, position and bitmap from MakeupStatus,
        // and the renderer is built from that bitmap.
        if (effect != null && effect instanceof WigSticker) {
            wigEffect = (WigSticker) effect;
            setupEffectListener();
            colorFilter.setColor(wigColorProvider.getColor(MakeupStatus.WigStatus.sCurSelectWigColorPos));
            selectedWigPos = MakeupStatus.WigStatus.sCurSelectWigPos;
            wigBitmap = wigLoader.getBitmap(selectedWigPos);
            ensureRenderer();
            wigApplied = true;
            callback.setEditEnabled(true);
            effectManager.setFocused(wigEffect);
        } else {
            ensureEffect();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.destroy();
        }

        if (wigEffect != null) {
            wigEffect.setOnRemoveListener(null);
        }
    }

    @Override
    public void onItemSelected(boolean refresh_history, int... params) {
        if (params[0] == -1) {
            selectedWigPos = params[0];
            exitWig(refresh_history, false);
            return;
        }

        ensureEffect();

        // Skipping on -2 or on the current position keeps the renderer's present input, so a wig
        // that is re-selected keeps its trimmed render.
        if (params[0] != selectedWigPos && params[0] != -2) {
            wigBitmap = wigLoader.getBitmap(params[0]);
            // A null or recycled bitmap returns before the position changes or the sticker is
            // added.
            if (wigBitmap == null || wigBitmap.isRecycled()) {
                return;
            }
            selectedWigPos = params[0];
            // The sticker's visible bitmap arrives later, from the renderer's onRendered.
            if (!wigApplied) {
                wigApplied = true;
                callback.setEditEnabled(true);
                effectManager.addSticker(wigEffect);
                effectManager.setFocused(wigEffect);
            }
            // The renderer is created once; later wigs swap in through setBitmap.
            ensureRenderer();
            renderer.setBitmap(wigBitmap);
        }

        // params[1], when present, is a colour position; -1 and -2 leave the colour unchanged.
        if (params.length > 1 && params[1] != -2 && params[1] != -1) {
            colorFilter.setColor(wigColorProvider.getColor(params[1]));
            // A renderer exists only after some wig bitmap has been loaded; it then renders with
            // this colour.
            if (renderer != null) {
                renderer.requestRender();
            }
        }

    }

    /**
     * Edit mode is turned off and the sticker is removed, but the renderer stays for reuse.
     */
    private void exitWig(boolean refresh_history, boolean forceRefreshColor) {
        wigApplied = false;
        callback.setEditEnabled(false);
        effectManager.removeSticker(WigSticker.class);
        if (refresh_history) {
            if (effectManager.isEmpty()) {
                callback.renderStickers(null, forceRefreshColor);
            } else {
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        }
        releaseEffect();
    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        // params[0] sets the colour intensity as a fraction (50 gives 0.5), params[1] sets the
        // alpha scaled into 0 to 255, and params[2] sets the smear intensity as a fraction. A -2
        // in any slot leaves that setting alone.
        if (params[0] != -2) {
            colorFilter.setIntensity(params[0] / 100F);
            if (refresh_history && renderer != null) {
                renderer.requestRender();
            }
        }
        if (params.length > 1 && params[1] != -2 && wigEffect != null) {
            wigEffect.setAlpha((int) ImageMath.scaleProgress(params[1], 0.0F, 255.0F));
            if (refresh_history) {
                callback.renderStickers(effectManager, false);
            }
        }

        // Until the first trim touch has built the smear filter, this value is not applied.
        if (params.length > 2 && params[2] != -2 && smearFilter != null) {
            smearFilter.setIntensity(params[2] / 100F);
        }
    }

    private WigAdjustFilter smearFilter;



    private FacePoints facePoints;
    private Bitmap smearedBitmap, beforeSmearBitmap;
    /**
     * Single-step history: a new stroke enables undo and clears redo, and undo and redo switch
     * between the two kept bitmaps.
     */
    private boolean canRedo = false, canUndo = false;
    private TrimSmearView trimView;

    @Override
    public void onTrimTouch(MotionEvent event, float x, float y, float strength) {
        // Built on the first touch from a shader resource and a JSON list of face point indices;
        // slot i of the filter receives face point smearIndices[i].
        if (smearFilter == null) {
            String filterSource = TextResourceReader.readRawResource(context, R.raw.adjust_wig);
            int[] smearIndices = JSON.parseObject(TextResourceReader.readRawResource(context, R.raw.adjust_wig_params), FacePointsIndexParam.class).getPointindexarray();
            smearFilter = new WigAdjustFilter(filterSource, smearIndices.length);
            for (int i = 0; i < smearIndices.length; i++) {
                smearFilter.setFacePoint(i, facePoints.getPoint(smearIndices[i]));
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] downpoint = mapTouchToBitmap(x, y);
                smearFilter.setStartPoint(downpoint);
                break;
            case MotionEvent.ACTION_UP:
                float[] movepoint = mapTouchToBitmap(x, y);
                smearFilter.setEndPoint(movepoint);
                // The stroke is applied to the renderer's current result, so successive strokes
                // build on one another.
                Bitmap input = renderer.getResult();
                beforeSmearBitmap = input;
                // The filtered bitmap arrives through the listener; it becomes the renderer's
                // input and the redo target, and the trim view refreshes its buttons.
                FilterRenderer.render(input, smearFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        renderer.setBitmap(bitmap);
                        renderer.requestRender();
                        smearedBitmap = bitmap;
                        canUndo = true;
                        canRedo = false;
                        trimView.updateUndoRedo();
                    }
                });
                break;
        }
    }

    @Override
    public void undo() {
        // Only the bitmap from before the latest stroke is kept, so one undo step is possible.
        renderer.setBitmap(beforeSmearBitmap);
        renderer.requestRender();
        canUndo = false;
        canRedo = true;
    }

    @Override
    public void redo() {
        renderer.setBitmap(smearedBitmap);
        renderer.requestRender();
        canUndo = true;
        canRedo = false;
    }

    @Override
    public boolean canUndo() {
        return canUndo;
    }

    @Override
    public boolean canRedo() {
        return canRedo;
    }

    @Override
    public void setTrimView(View v) {
        trimView = (TrimSmearView) v;
    }

    private void ensureEffect() {
        if (wigEffect == null) {
            wigEffect = new WigSticker(context);
            setupEffectListener();
        }
    }

    private void setupEffectListener() {
        wigEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                MakeupStatus.WigStatus.sCurSelectWigPos = -1;
                MakeupStatus.WigStatus.sCurWigProgress = 100;
                selectedWigPos = -1;
                exitWig(true, true);
            }
        });
    }

    private void ensureRenderer() {
        if (renderer == null) {
            // The renderer receives the wig bitmap and a mutable ARGB_8888 copy of it, so
            // wigBitmap must be non-null when this is first called.
            renderer = new BitmapRenderer(wigBitmap, wigBitmap.copy(Bitmap.Config.ARGB_8888, true));
            renderer.setFilter(colorFilter);
            renderer.setOnRenderListener(new BitmapRenderer.OnRenderListener() {
                @Override
                public void onRendered(Bitmap bitmap) {
                    // Each finished render is pushed to the sticker and the stickers are redrawn,
                    // unless the sticker was released meanwhile.
                    if (wigEffect != null && bitmap != null) {
                        wigEffect.setBitmap(bitmap);
                        callback.renderStickers(effectManager, false);
                    }
                }

                @Override
                public void onRenderFailed() {

                }
            });
        }
    }

    private void releaseEffect() {
        if (wigEffect != null) {
            wigEffect.setOnRemoveListener(null);
            wigEffect = null;
        }
    }

    // Maps a normalized touch point on the source image into the wig bitmap's
    // own normalized coordinates, undoing the sticker's flip, transform and rotation.
    private float[] mapTouchToBitmap(float x, float y) {
        float[] ret = new float[2];

        StickerState state = wigEffect.getState();
        Bitmap srcWig = state.getBitmap();
        // With no usable bitmap the result stays (0, 0).
        if (srcWig == null || srcWig.isRecycled()) {
            return ret;
        }
        // Normalized touch coordinates become pixels of the source image; for example, (0.5, 0.5)
        // on a 1000 by 800 image gives (500, 400).
        float[] src = {x * BmpData.sSrcBmp.getWidth(), y * BmpData.sSrcBmp.getHeight()};

        Matrix userMatrix = state.getUserMatrix();
        Matrix origMatrix = state.getBaseMatrix();
        Matrix m = new Matrix();
        // For a mirrored sticker the flip is about the wig's centre and comes before the user and
        // base matrices.
        if (state.isMirrored()) {
            m.setScale(-1F, 1F, srcWig.getWidth() >> 1, srcWig.getHeight() >> 1);
        }
        m.postConcat(userMatrix);
        m.postConcat(origMatrix);

        // Three mapped corners give the wig's origin on the image, the lengths of its edges and
        // the tilt of its top edge.
        float[] leftTop = {0, 0};
        float[] rightBottom = {srcWig.getWidth(), srcWig.getHeight()};
        float[] rightTop = {srcWig.getWidth(), 0};
        m.mapPoints(leftTop, leftTop);
        m.mapPoints(rightBottom, rightBottom);
        m.mapPoints(rightTop, rightTop);

        // The tilt is measured from rightTop, from the point under rightTop that is level with
        // leftTop, and from leftTop.
        float degree = MathUtil.getAngle(rightTop,
                new float[]{rightTop[0], leftTop[1]},
                leftTop);
        float w = MathUtil.getDistance(leftTop, rightTop);
        float h = MathUtil.getDistance(rightTop, rightBottom);

        // A NaN angle fails both comparisons and skips the rotation; otherwise the touch is
        // rotated about leftTop by that angle.
        if (degree >= -360 && degree <= 360) {
            Matrix reverseM = new Matrix();
            reverseM.postRotate(degree, leftTop[0], leftTop[1]);
            reverseM.mapPoints(src, src);
        }
        // The offset from leftTop is divided by the edge lengths; for example, a touch 50 px right
        // of leftTop on a wig 200 px wide gives x = 0.25.
        ret[0] = (src[0] - leftTop[0]) / w;
        ret[1] = (src[1] - leftTop[1]) / h;
        return ret;
    }
}
