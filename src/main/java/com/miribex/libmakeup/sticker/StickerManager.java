package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Canvas;

import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stickers applied to the photo, at most one of each class, drawn in the order they were
 * added over the photo; one of them may have the focus.
 */
public class StickerManager {
    private static StickerManager instance;

    private final List<Sticker> stickers = new CopyOnWriteArrayList<>();
    private Sticker focused;

    public static synchronized StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** The applied sticker of exactly this class, or null. */
    public Sticker findSticker(Class<?> type) {
        for (Sticker sticker : stickers) {
            if (sticker.getClass() == type) {
                return sticker;
            }
        }
        return null;
    }

    /** Adds the sticker in the place of the applied one of its class, if any. */
    public void addSticker(Sticker sticker) {
        Sticker old = findSticker(sticker.getClass());
        if (old != null) {
            stickers.set(stickers.indexOf(old), sticker);
        } else {
            stickers.add(sticker);
        }
    }

    public void removeSticker(Class<?> type) {
        Sticker old = findSticker(type);
        if (old != null) {
            stickers.remove(old);
            if (focused == old) {
                focused = null;
            }
        }
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public void setFocused(BaseSticker sticker) {
        focused = sticker;
    }

    public void clearFocus() {
        focused = null;
    }

    /** The sticker the user works on (the one dragged), or null. */
    public Sticker getFocused() {
        return focused;
    }

    /** Takes every sticker off, as for a new photo. */
    public void clear() {
        stickers.clear();
        focused = null;
    }

    /** Draws the stickers on a canvas in the photo's pixels, the focused one with its frame. */
    public void draw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas, sticker == focused);
        }
    }
}
