/*
 * Turns the horizontal SeekBar upright by swapping width and height in measure and size passes and
 * rotating the canvas before drawing. Touches are handled here rather than by SeekBar: the y
 * position sets the progress, and the optional listener hears of the start and end of each drag.
 */
package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar turned upright: the bottom is 0, the top the maximum. */
public class VerticalSeekBar extends SeekBar {

    public interface OnTrackingTouchListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnTrackingTouchListener trackingListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTrackingTouchListener(OnTrackingTouchListener listener) {
        trackingListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays itself out as if lying on its side, so its track runs along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The swapped specs give a sideways size, which is swapped back into the view's real size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the quarter turn, moving back by the height puts the bar's start at the bottom
        // edge and its end at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch is not consumed; an enabled one consumes every
        // event.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (trackingListener != null) {
                    trackingListener.onStartTrackingTouch(this);
                }
                // fall through: the press already sets the progress
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before the listener is told that the drag has
                // stopped, so the listener reads the final progress.
                setProgressFromY(event.getY());
                if (trackingListener != null) {
                    trackingListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Maps y to progress: with a height of 200, paddings of 10 and a maximum of 100, the track is
     * 180, and y = 100 gives (200 - 10 - 100) / 180 = 0.5, so the progress is 50. A y above the
     * top padding is clamped to the maximum.
     */
    private void setProgressFromY(float y) {
        int track = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no track left after padding cannot map a position, so the progress is left
        // as it is.
        if (track <= 0) {
            return;
        }
        float fraction = (getHeight() - getPaddingBottom() - y) / track;
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
        // Re-runs the swapped size pass so SeekBar places its thumb again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
