/*
 * Draws the image as usual, then, when enabled, a stroked rectangle on top in the colour set by
 * setBorderColor. Both setters invalidate, so a change shows at the next draw.
 */
package org.photoart.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that can draw a coloured frame around its edge, e.g. to mark the selected item. */
public class BMBorderImageView extends ImageView {
    private final Paint paint = new Paint();
    private boolean showBorder;

    public BMBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp, converted to pixels once at construction.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // frame inside the view. At a width of 12 px, the rectangle runs from 6 to the view's
            // width minus 6.
            float inset = paint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        }
    }
}
