/*
 * Draws a disc in the paint's colour, centred and as wide as the view's shorter side, and then
 * lets ImageView draw the image on top of it. setDrawColor changes the disc colour and redraws.
 */
package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image drawn over a filled circle of the draw colour (a colour swatch). */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc is drawn before super.onDraw so the image covers it; the radius is half the
        // shorter side, so a 40x60 view gets a radius of 20.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
