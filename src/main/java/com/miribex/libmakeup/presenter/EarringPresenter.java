/*
 * Drives a pair of earring stickers in the shared StickerManager: one shows the chosen material
 * and the other shows a flipped copy of the same bitmap. init adopts any earring stickers the
 * manager already holds, or creates detached ones. onItemSelected adds both stickers on first use
 * and hands them their bitmaps, and onProgressChanged gives both stickers one alpha. The two
 * applied flags track which stickers are in the manager. Removal, whether from selection -1 or
 * from a sticker's own remove listener, clears the flag and drops the reference, so the next
 * selection builds a fresh sticker.
 */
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

public class EarringPresenter implements MaterialPresenter {

    private Context context;
    private RenderCallback callback;

    private MaterialProvider earringLoader;

    private StickerManager effectManager;
    private EarringSticker earringEffect;
    private MirroredEarringSticker mirroredEffect;
    /**
     * Each flag is true while its sticker sits in the manager, and it guards addSticker so that a
     * sticker is added only once between removals.
     */
    private boolean earringApplied = false, mirroredApplied = false;

    public EarringPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void init() {
        earringLoader = new EarringResMaterials(context);

        effectManager = StickerManager.getInstance(context);
        // Focus is cleared first. If both stickers exist, the mirrored sticker ends up focused
        // because it is set last.
        effectManager.clearFocus();
        Sticker earringObject = effectManager.findSticker(EarringSticker.class);
        Sticker mirroredObject = effectManager.findSticker(MirroredEarringSticker.class);

        // An existing sticker is adopted as already applied; otherwise a detached sticker is
        // created, which is only added to the manager by the first real selection.
        if (earringObject != null && earringObject instanceof EarringSticker) {
            earringEffect = (EarringSticker) earringObject;
            setupEarringListener();
            earringApplied = true;
            effectManager.setFocused(earringEffect);
        } else {
            ensureEarringEffect();
        }

        if (mirroredObject != null && mirroredObject instanceof MirroredEarringSticker) {
            mirroredEffect = (MirroredEarringSticker) mirroredObject;
            setupMirroredListener();
            mirroredApplied = true;
            effectManager.setFocused(mirroredEffect);
        } else {
            ensureMirroredEffect();
        }

    }

    @Override
    public void release() {
        if (earringEffect != null) {
            earringEffect.setOnRemoveListener(null);
        }
        if (mirroredEffect != null) {
            mirroredEffect.setOnRemoveListener(null);
        }
    }


    @Override
    public void onItemSelected(boolean refresh_history, int... params) {
        boolean forceRefreshColor = false;
        // Position -1 removes and discards both stickers; when refresh_history is set, the
        // callback gets null if the manager is now empty of all stickers, otherwise the manager.
        if (params[0] == -1) {
            removeEarringEffect();
            removeMirroredEffect();
            if (refresh_history) {
                if (effectManager.isEmpty()) {
                    callback.renderStickers(null, forceRefreshColor);
                } else {
                    callback.renderStickers(effectManager, forceRefreshColor);
                }
            }
            return;
        }

        // Stickers dropped by an earlier removal are rebuilt here before they can be added.
        ensureEarringEffect();
        ensureMirroredEffect();

        // The stickers join the manager before the bitmap is checked, and the mirrored sticker is
        // focused last.
        if (!earringApplied) {
            earringApplied = true;
            effectManager.addSticker(earringEffect);
            effectManager.setFocused(earringEffect);
        }
        if (!mirroredApplied) {
            mirroredApplied = true;
            effectManager.addSticker(mirroredEffect);
            effectManager.setFocused(mirroredEffect);
        }

        Bitmap bitmap = earringLoader.getBitmap(params[0]);
        // A missing or recycled bitmap returns here with no render, after both stickers have
        // already been added.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The second earring uses a flipped copy of the same material
        Bitmap ghost = BitmapUtil.flip(bitmap, false);
        earringEffect.setBitmap(bitmap);
        mirroredEffect.setBitmap(ghost);
        if (refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    /**
     * The sticker leaves the manager only if it was applied, but the listener and reference are
     * cleared in every case, so ensureEarringEffect creates a new sticker next time.
     */
    private void removeEarringEffect() {
        if (earringApplied) {
            earringApplied = false;
            effectManager.removeSticker(EarringSticker.class);

        }
        releaseEarringEffect();
    }

    private void removeMirroredEffect() {
        if (mirroredApplied) {
            mirroredApplied = false;
            effectManager.removeSticker(MirroredEarringSticker.class);
        }
        releaseMirroredEffect();
    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        boolean needRefresh=false;
        if(earringEffect!=null){
            // Both earrings share the alpha taken from params[0], scaled into the 0 to 255 range.
            earringEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            needRefresh = true;
        }
        if(mirroredEffect!=null){
            mirroredEffect.setAlpha((int)ImageMath.scaleProgress(params[0], 0.0F, 255.0F));
            needRefresh = true;
        }
        // A render happens only when at least one sticker exists and refresh_history is set.
        if (needRefresh&&refresh_history) {
            callback.renderStickers(effectManager, false);
        }
    }

    /**
     * Creates a sticker only when none is held and attaches its remove listener; it does not add
     * the sticker to the manager.
     */
    private void ensureEarringEffect() {
        if (earringEffect == null) {
            earringEffect = new EarringSticker(context);
            setupEarringListener();
        }
    }

    private void releaseEarringEffect() {
        if (earringEffect != null) {
            earringEffect.setOnRemoveListener(null);
            earringEffect = null;
        }
    }

    private void ensureMirroredEffect() {
        if (mirroredEffect == null) {
            mirroredEffect = new MirroredEarringSticker(context);
            setupMirroredListener();
        }
    }

    private void releaseMirroredEffect() {
        if (mirroredEffect != null) {
            mirroredEffect.setOnRemoveListener(null);
            mirroredEffect = null;
        }
    }

    /**
     * Removing one earring from the view leaves the other in place. Only when neither is applied
     * any more is the stored selection reset to -1 and the progress to 100, and only then is the
     * render forced to refresh colour.
     */
    private void setupEarringListener() {
        earringEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                removeEarringEffect();
                boolean forceRefreshColor = !earringApplied && !mirroredApplied;
                if (forceRefreshColor) {
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        });
    }

    private void setupMirroredListener() {
        mirroredEffect.setOnRemoveListener(new BaseSticker.OnRemoveListener() {
            @Override
            public void onRemove(BaseSticker effect) {
                removeMirroredEffect();
                boolean forceRefreshColor = !earringApplied && !mirroredApplied;
                if (forceRefreshColor) {
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }
                callback.renderStickers(effectManager, forceRefreshColor);
            }
        });
    }
}
