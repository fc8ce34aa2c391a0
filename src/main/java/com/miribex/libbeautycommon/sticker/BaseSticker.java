package com.miribex.libbeautycommon.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;

/**
 * A bitmap placed on the face: each kind computes its base matrix from the face landmarks when it
 * gets its bitmap; the alpha (0..255) applies when it is drawn.
 */
public abstract class BaseSticker implements Sticker {

    public interface OnRemoveListener {
        void onRemove(BaseSticker effect);
    }

    private final StickerState state = new StickerState();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private OnRemoveListener onRemoveListener;

    protected BaseSticker(Context context) {
    }

    /** Sets base to this kind's place on the face, for a bitmap of that size. */
    protected abstract void place(Matrix base, int bitmapWidth, int bitmapHeight);

    public void setBitmap(Bitmap bitmap) {
        state.setBitmap(bitmap);
        if (bitmap != null) {
            state.getBaseMatrix().reset();
            place(state.getBaseMatrix(), bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public StickerState getState() {
        return state;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        onRemoveListener = listener;
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        Bitmap bitmap = state.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix m = state.getMatrix();
        canvas.drawBitmap(bitmap, m, paint);
        if (focused) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.WHITE);
            canvas.save();
            canvas.concat(m);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), frame);
            canvas.restore();
        }
    }

    /** Landmark index in the photo's pixels. */
    protected static float[] point(int index) {
        float[] p = FacePoints.getSingletonInstance().getPoint(index);
        return new float[]{p[0] * BmpData.sBmpWidth, p[1] * BmpData.sBmpHeight};
    }

    protected static float[] middle(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
    }

    /**
     * Scales the bitmap to widthPx, puts its point (ax, ay) (fractions of its size) on the photo
     * point p and turns it about p by degrees.
     */
    protected static void place(Matrix base, int bitmapWidth, int bitmapHeight, float ax, float ay,
                                float[] p, float widthPx, float degrees) {
        float scale = widthPx / bitmapWidth;
        base.setTranslate(-ax * bitmapWidth, -ay * bitmapHeight);
        base.postScale(scale, scale);
        base.postRotate(degrees);
        base.postTranslate(p[0], p[1]);
    }

    /** The angle in degrees of the line from a to b against the x axis. */
    protected static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }

    protected static float distance(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }
}
