/*
 * Places one hat sticker, chosen from resource materials, in the shared StickerManager. Each
 * selection loads a bitmap and a JSON parameter string for the position. fastjson parses the
 * string into a HatParam, and both values go to the sticker, which joins the manager on first use.
 * The alpha follows the progress value. Removal through position -1 or the sticker's own remove
 * listener takes the sticker out, renders and drops the reference, so the next selection builds a
 * new sticker.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.presenter.MaterialPresenter;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.cosmetic.HatResMaterials;
import com.miribex.libmakeup.data.HatParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.sticker.HatSticker;
import com.miribex.libmakeup.sticker.StickerManager;

public class HatPresenter implements MaterialPresenter {

    private Context context;
    private RenderCallback callback;

    private HatResMaterials hatLoader;

    private StickerManager effectManager;
    private HatSticker hatEffect;
    /**
     * True while hatEffect is in the manager; it keeps addSticker to one call per sticker.
     */
    private boolean hatApplied = false;


    public HatPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void init() {
        hatLoader = new HatResMaterials(context);

        effectManager = StickerManager.getInstance(context);
        Sticker effect = effectManager.findSticker(HatSticker.class);
        if (effect != null && effect instanceof HatSticker) {
            hatEffect = (HatSticker) effect;
            setupHatListener();
            hatApplied = true;
            effectManager.setFocused(hatEffect);
        } else {
            ensureHat();
        }
    }

    @Override
    public void release() {
        if (hatEffect != null) {
            hatEffect.setOnRemoveListener(null);
        }
    }

    @Override
    public void onItemSelected(boolean refresh_history, int... params) {
        if (params[0] == -1) {
            exitHat(refresh_history, false);
            return;
        }

        ensureHat();

        Bitmap bitmap = hatLoader.getBitmap(params[0]);
        String hatParamsJson = hatLoader.getParamJson(params[0]);
        // The bitmap and the JSON must both be present; otherwise the call returns without
        // touching the sticker or rendering.
        if (bitmap == null || bitmap.isRecycled() || hatParamsJson == null) {
            return;
        }

        HatParam hatParam = JSON.parseObject(hatParamsJson, HatParam.class);
        hatEffect.setHatParam(hatParam);
        hatEffect.setBitmap(bitmap);
        if (!hatApplied) {
            hatApplied = true;
            effectManager.addSticker(hatEffect);
            effectManager.setFocused(hatEffect);
        }

        if (refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        if (hatEffect != null) {
            // Alpha follows params[0], scaled into 0 to 255.
            hatEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            if (refresh_history) {
                callback.renderStickers(effectManager, false);
            }
        }
    }


    /**
     * Removal goes by class. The render, when asked for, gets null if no stickers remain, and the
     * reference is cleared last.
     */
    private void exitHat(boolean refresh_history, boolean forceRefreshColor) {
        hatApplied = false;
        effectManager.removeSticker(HatSticker.class);
        if (refresh_history) {
            if (effectManager.isEmpty()) {
                callback.renderStickers(null, forceRefreshColor);
            } else {
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        }
        releaseHat();
    }

    private void ensureHat() {
        if (hatEffect == null) {
            hatEffect = new HatSticker(context);
            setupHatListener();

        }
    }

    private void setupHatListener() {
        hatEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                // The stored selection becomes -1 and the progress 100 before exitHat renders with
                // a forced colour refresh.
                MakeupStatus.HatStatus.sCurSelectHatPos = -1;
                MakeupStatus.HatStatus.sCurHatProgress = 100;
                exitHat(true, true);
            }
        });
    }

    /**
     * Clearing the reference makes ensureHat build a new sticker on the next selection.
     */
    private void releaseHat() {
        if (hatEffect != null) {
            hatEffect.setOnRemoveListener(null);
            hatEffect = null;
        }
    }
}
