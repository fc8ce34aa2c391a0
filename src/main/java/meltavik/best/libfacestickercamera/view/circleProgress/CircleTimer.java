/*
 * Counts down a given number of seconds by animating a fraction from 0 to 1 and drawing a white
 * ring that shrinks clockwise from the top as the fraction grows. Only a run that finishes calls
 * the listener; stop() and a new startCountDown() cancel the running animator without firing it.
 * The fraction is kept in a field so onDraw can read it on each redraw.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Shows the wait between collage shots as a ring that closes; tells its listener when the time is up. */
public class CircleTimer extends View {

    public interface OverListener {
        void onTimerOver();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private OverListener listener;
    private ValueAnimator animator;
    /**
     * Share of the countdown already passed, 0 to 1; stop() leaves it at its last value.
     */
    private float done;

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
    }

    public void setCircleTimerOver(OverListener listener) {
        this.listener = listener;
    }

    public void startCountDown(float seconds) {
        // Cancels any earlier run first so two countdowns never overlap or both fire.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0, 1);
        // For example 3 seconds gives a 3000 ms animation; fractions of a second are kept to the
        // millisecond.
        animator.setDuration((long) (seconds * 1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                done = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each run gets its own listener, so this flag belongs to that run only.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator still calls onAnimationEnd after a cancel, so this flag is what
                // keeps a stopped countdown from reporting it finished.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onTimerOver();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a twelfth of the smaller side, for example 10 pixels for a 120-pixel view, and
        // the arc is inset by it so the thick line stays inside the bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at the top and sweeps 360 times the remaining share, so 0.25 done leaves a
        // 270-degree arc.
        canvas.drawArc(arc, -90, 360 * (1 - done), false, paint);
    }
}
