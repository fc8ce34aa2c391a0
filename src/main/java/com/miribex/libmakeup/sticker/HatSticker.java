/*
 * Positions a hat on the face from landmarks read through point(): the hat's own anchor and width
 * factor, taken from its HatParam, combine with the brow line to set where the hat sits, how wide
 * it is and how far it tilts.
 */
package com.miribex.libmakeup.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libmakeup.data.HatParam;

/** A hat placed by its HatParam against the line between the outer brow ends (33, 42). */
public class HatSticker extends BaseSticker {
    private HatParam hatParam;

    public HatSticker(Context context) {
        super(context);
    }

    public void setHatParam(HatParam hatParam) {
        this.hatParam = hatParam;
    }

    @Override
    protected void place(Matrix base, int bitmapWidth, int bitmapHeight) {
        float[] left = point(33), right = point(42);
        // Width is the param's factor times the 33-to-42 span, so a 200 px span with a factor of
        // 1.5 gives 300 px; hatParam is read unchecked here, so setHatParam must come first.
        place(base, bitmapWidth, bitmapHeight, hatParam.getAnchorX(), hatParam.getAnchorY(),
                middle(left, right), hatParam.getWidthScale() * distance(left, right), angle(left, right));
    }
}
