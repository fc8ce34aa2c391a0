package com.miribex.libbeautycommon.view;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.group.FilterGroupItem;
import com.miribex.libmakeup.sticker.StickerManager;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** The render host as the sticker and single-filter presenters see it. */
public interface RenderCallback {
    /** Draws the manager's stickers over the photo; null when no sticker is left. */
    void renderStickers(StickerManager stickerManager, boolean forceRefreshColor);

    /** Shows or hides the trim control of the current sticker. */
    void setEditEnabled(boolean enabled);

    void onTrimCanceled(GPUImageFilter filter, Bitmap result);

    void onTrimConfirmed(GPUImageFilter filter, Bitmap result);

    void renderFilter(GPUImageFilter filter);

    void renderFilterGroup(FilterGroupItem group);
}
