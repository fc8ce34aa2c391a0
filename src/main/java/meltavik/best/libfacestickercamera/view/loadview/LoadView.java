/*
 * Wraps a shared white fill paint and passes it to the subclass's draw(Canvas, Paint) whenever the
 * drawable is drawn. Alpha and colour filter set on the drawable go onto that same paint, so they
 * reach whatever the subclass draws. Subclasses size their shapes from the bounds and supply
 * animators whose updates should call invalidateView to redraw.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A loading indicator drawn as a drawable of its bounds' size: the subclass draws one state with
 * draw(Canvas, Paint) and makes the animators that move it.
 */
public abstract class LoadView extends Drawable {
    /**
     * The one paint every frame uses; the subclass should draw with the paint it is handed, not a
     * new one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadView() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * The caller decides when these animators start and stop; this class only draws.
     */
    public abstract ArrayList<ValueAnimator> createAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    /**
     * Width of the area the drawable has been given, which is zero until bounds are set.
     */
    public int getViewWidth() {
        return getBounds().width();
    }

    public int getViewHeight() {
        return getBounds().height();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    /**
     * Asks the drawable's callback, usually the hosting view, to redraw it.
     */
    public void invalidateView() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shapes cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
