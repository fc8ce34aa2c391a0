package com.miribex.libbeautycommon.sticker;

import android.graphics.Canvas;

/** Something drawn over the photo, on a canvas in the photo's pixels. */
public interface Sticker {
    /** focused: the sticker the user works on, drawn with a frame. */
    void draw(Canvas canvas, boolean focused);
}
