/*
 * Keeps one sticker in the shared StickerManager in step with a list of materials. init adopts an
 * existing sticker of stickerType() or creates a detached one. onItemSelected loads the bitmap for
 * a position and adds the sticker on first use, and onProgressChanged sets its alpha. Position -1,
 * or the sticker's own remove listener, goes through exitEyewear, which removes the sticker,
 * renders if asked and drops the reference, so the next selection builds a new sticker.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.presenter.MaterialPresenter;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.cosmetic.EyeWearResMaterials;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.sticker.EyewearSticker;
import com.miribex.libmakeup.sticker.StickerManager;

/**
 * Presents a single eyewear sticker chosen from resource materials. Another sticker tool of the
 * same kind (one sticker, no colour) says its materials, sticker and removal in the hooks below.
 */
public class EyewearPresenter implements MaterialPresenter {

    private Context context;
    private RenderCallback callback;

    private MaterialProvider eyewearLoader;

    private StickerManager effectManager;
    private BaseSticker eyewearEffect;
    /**
     * True while eyewearEffect is in the manager; it guards addSticker so each sticker is added
     * once.
     */
    private boolean eyewearApplied = false;


    public EyewearPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void init() {
        eyewearLoader = createLoader();

        effectManager = StickerManager.getInstance(context);
        Sticker effect = effectManager.findSticker(stickerType());
        // instanceof is false for null, so a missing sticker falls through to ensureEyewear.
        if (effect instanceof BaseSticker) {
            eyewearEffect = (BaseSticker) effect;
            setupEyewearListener();
            eyewearApplied = true;
            effectManager.setFocused(eyewearEffect);
        } else {
            ensureEyewear();
        }
    }

    @Override
    public void release() {
        if (eyewearEffect != null) {
            eyewearEffect.setOnRemoveListener(null);
        }
    }

    @Override
    public void onItemSelected(boolean refresh_history, int... params) {
        if (params[0] == -1) {
            exitEyewear(refresh_history, false);
            return;
        }

        ensureEyewear();

        Bitmap bitmap = eyewearLoader.getBitmap(params[0]);
        // The bitmap is checked before the sticker is added, so a position with no usable bitmap
        // leaves the manager unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        eyewearEffect.setBitmap(bitmap);
        if (!eyewearApplied) {
            eyewearApplied = true;
            effectManager.addSticker(eyewearEffect);
            effectManager.setFocused(eyewearEffect);
        }

        if (refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        if (eyewearEffect != null) {
            // Alpha comes from params[0], scaled into 0 to 255; nothing happens while no sticker
            // is held.
            eyewearEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            if (refresh_history) {
                callback.renderStickers(effectManager, false);
            }
        }
    }


    /**
     * Removal goes by stickerType() rather than by the held reference.
     */
    private void exitEyewear(boolean refresh_history, boolean forceRefreshColor) {
        eyewearApplied = false;
        effectManager.removeSticker(stickerType());
        if (refresh_history) {
            if (effectManager.isEmpty()) {
                callback.renderStickers(null, forceRefreshColor);
            } else {
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        }
        // The reference is cleared after rendering, so ensureEyewear creates a new sticker on the
        // next selection.
        releaseEyewear();
    }

    private void ensureEyewear() {
        if (eyewearEffect == null) {
            eyewearEffect = createSticker();
            setupEyewearListener();

        }
    }

    private void setupEyewearListener() {
        eyewearEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                // The status hook runs first; exitEyewear then always renders, with the colour
                // refresh forced.
                onRemoved();
                exitEyewear(true, true);
            }
        });
    }

    /**
     * stickerType() must name the class that createSticker() returns, or findSticker and
     * removeSticker will miss the sticker this presenter made.
     */
    protected MaterialProvider createLoader() {
        return new EyeWearResMaterials(context);
    }

    protected Class<? extends BaseSticker> stickerType() {
        return EyewearSticker.class;
    }

    protected BaseSticker createSticker() {
        return new EyewearSticker(context);
    }

    /**
     * Resets the stored selection to -1 and the progress to 100.
     */
    protected void onRemoved() {
        MakeupStatus.EyewearStatus.sCurSelectEyewearPos = -1;
        MakeupStatus.EyewearStatus.sCurEyewearProgress = 100;
    }

    private void releaseEyewear() {
        if (eyewearEffect != null) {
            eyewearEffect.setOnRemoveListener(null);
            eyewearEffect = null;
        }
    }
}
