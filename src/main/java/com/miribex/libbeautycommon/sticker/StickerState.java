package com.miribex.libbeautycommon.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Where a sticker's bitmap lies on the photo: first mirrored (when set), then the user's own move
 * (user matrix, in the bitmap's pixels), then its place on the face (base matrix, bitmap pixels to
 * photo pixels).
 */
public class StickerState {
    private Bitmap bitmap;
    private final Matrix userMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private boolean mirrored;

    public Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getUserMatrix() {
        return userMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /** Bitmap pixels to photo pixels. */
    Matrix getMatrix() {
        Matrix m = new Matrix();
        if (mirrored) {
            m.setScale(-1F, 1F, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        }
        m.postConcat(userMatrix);
        m.postConcat(baseMatrix);
        return m;
    }
}
