package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.presenter.MaterialPresenter;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.cosmetic.EarringResMaterials;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.sticker.EarringSticker;
import com.miribex.libmakeup.sticker.MirroredEarringSticker;
import com.miribex.libmakeup.sticker.StickerManager;

/**
 * Presents a pair of earrings as two stickers. The second shows a flipped copy of the same
 * material.
 */
public class EarringPresenter implements MaterialPresenter {

    private Context context;
    private RenderCallback callback;

    private MaterialProvider earringLoader;

    private StickerManager effectManager;
    private EarringSticker colorEffect;
    private MirroredEarringSticker shapeEffect;
    private boolean colorApplied = false, shapeApplied = false;

    public EarringPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void init() {
        earringLoader = new EarringResMaterials(context);

        effectManager = StickerManager.getInstance(context);
        // Focus is cleared first. If both stickers exist, the shape sticker ends up focused
        // because it is set last.
        effectManager.clearFocus();
        Sticker colorEffectObject = effectManager.findSticker(EarringSticker.class);
        Sticker shapeEffectObject = effectManager.findSticker(MirroredEarringSticker.class);

        if (colorEffectObject != null && colorEffectObject instanceof EarringSticker) {
            colorEffect = (EarringSticker) colorEffectObject;
            setupColorListener();
            colorApplied = true;
            effectManager.setFocused(colorEffect);
        } else {
            ensureColorEffect();
        }

        if (shapeEffectObject != null && shapeEffectObject instanceof MirroredEarringSticker) {
            shapeEffect = (MirroredEarringSticker) shapeEffectObject;
            setupShapeListener();
            shapeApplied = true;
            effectManager.setFocused(shapeEffect);
        } else {
            ensureShapeEffect();
        }

    }

    @Override
    public void release() {
        if (colorEffect != null) {
            colorEffect.setOnRemoveListener(null);
        }
        if (shapeEffect != null) {
            shapeEffect.setOnRemoveListener(null);
        }
    }


    @Override
    public void onItemSelected(boolean refresh_history, int... params) {
        // Always false on this path.
        boolean forceRefreshColor = false;
        if (params[0] == -1) {
            // -1 removes both earrings.
            removeColorEffect();
            removeShapeEffect();
            if (refresh_history) {
                if (effectManager.isEmpty()) {
                    callback.renderStickers(null, forceRefreshColor);
                } else {
                    callback.renderStickers(effectManager, forceRefreshColor);
                }
            }
            return;
        }

        ensureColorEffect();
        ensureShapeEffect();

        // Each sticker is re-added on its own, because either one can be removed alone through its
        // listener.
        if (!colorApplied) {
            colorApplied = true;
            effectManager.addSticker(colorEffect);
            effectManager.setFocused(colorEffect);
        }
        if (!shapeApplied) {
            shapeApplied = true;
            effectManager.addSticker(shapeEffect);
            effectManager.setFocused(shapeEffect);
        }

        // Both stickers are already added even if this bitmap fails to load.
        Bitmap bitmap = earringLoader.getBitmap(params[0]);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The second earring uses a flipped copy of the same material
        Bitmap ghost = BitmapUtil.flip(bitmap, false);
        colorEffect.setBitmap(bitmap);
        shapeEffect.setBitmap(ghost);
        if (refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    private void removeColorEffect() {
        if (colorApplied) {
            colorApplied = false;
            effectManager.removeSticker(EarringSticker.class);

        }
        // Releases even when not applied, so the next selection creates a new sticker.
        releaseColorEffect();
    }

    private void removeShapeEffect() {
        if (shapeApplied) {
            shapeApplied = false;
            effectManager.removeSticker(MirroredEarringSticker.class);
        }
        releaseShapeEffect();
    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        // One progress value sets the alpha of both earrings.
        boolean needRefresh=false;
        if(colorEffect!=null){
            colorEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            needRefresh = true;
        }
        if(shapeEffect!=null){
            shapeEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            needRefresh = true;
        }
        if (needRefresh&&refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    private void ensureColorEffect() {
        if (colorEffect == null) {
            colorEffect = new EarringSticker(context);
            setupColorListener();
        }
    }

    private void releaseColorEffect() {
        if (colorEffect != null) {
            colorEffect.setOnRemoveListener(null);
            colorEffect = null;
        }
    }

    private void ensureShapeEffect() {
        if (shapeEffect == null) {
            shapeEffect = new MirroredEarringSticker(context);
            setupShapeListener();
        }
    }

    private void releaseShapeEffect() {
        if (shapeEffect != null) {
            shapeEffect.setOnRemoveListener(null);
            shapeEffect = null;
        }
    }

    private void setupColorListener() {
        colorEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                removeColorEffect();
                // Status is reset only once both earrings are gone.
                boolean forceRefreshColor = !colorApplied && !shapeApplied;
                if (forceRefreshColor) {
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        });
    }

    private void setupShapeListener() {
        shapeEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                removeShapeEffect();
                boolean forceRefreshColor = !colorApplied && !shapeApplied;
                if (forceRefreshColor) {
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        });
    }
}
