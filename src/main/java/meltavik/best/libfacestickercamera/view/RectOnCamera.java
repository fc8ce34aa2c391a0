/*
 * Turns raw touches over the preview into four outcomes: a pinch reports zoom steps, a long
 * mostly-horizontal drag switches filters, a near-still tap reports the touch and shows a focus
 * square, and anything else is ignored. One gesture's state lives in the fields between
 * ACTION_DOWN and ACTION_UP, and each new ACTION_DOWN clears the pinch flag. The square is drawn
 * in onDraw and hidden by a posted runnable one second later. Without a listener, touches are
 * still consumed but nothing is reported.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lies over the preview and turns touches into camera actions: a tap (shown by a focus square
 * for a second), a two-finger pinch (zoom) or a sideways swipe (next or previous filter).
 */
public class RectOnCamera extends View {

    public interface RectOnCameraListener {
        void onCameraTouch(MotionEvent event);

        /** delta: how far, in pixels, the pinching fingers moved apart (negative: together). */
        void zoomBy(double delta);

        void setFaceFound(boolean found);

        /**
         * isLeftSwipe is true when the finger moved towards the left.
         */
        void switchFilter(MotionEvent event, boolean isLeftSwipe);

        void onPreviewStateChanged(boolean enabled);

        void onCameraReady();
    }

    private final Paint paint = new Paint();
    /**
     * 60dp in pixels, for example 180 pixels on a density-3 screen; a drag must cover more than
     * this sideways to count as a swipe.
     */
    private final int swipeDistance;
    private final int touchSlop;
    /**
     * Posted after each tap to take the focus square away; it only flips the flag and asks for a
     * redraw.
     */
    private final Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            focusShown = false;
            invalidate();
        }
    };
    private RectOnCameraListener listener;
    private float downX;
    private float downY;
    /**
     * The last measured gap between the first two fingers, the baseline for the next zoom step.
     */
    private double fingerDistance;
    /**
     * Set once a second finger lands and kept until the next ACTION_DOWN, so a pinch never ends as
     * a tap or swipe.
     */
    private boolean pinching;
    private boolean focusShown;

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        swipeDistance = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Until this is called, or if it is given null, gestures are swallowed without effect.
     */
    public void setIAutoFocus(RectOnCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                // A second finger is down here, so fingerDistance can read pointers 0 and 1.
                fingerDistance = fingerDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer-count check matters because pinching stays set after one finger
                // lifts, and fingerDistance needs two pointers.
                if (pinching && event.getPointerCount() > 1 && listener != null) {
                    double distance = fingerDistance(event);
                    // Reports only the change since the last move, for example fingers going from
                    // 200 to 230 pixels apart give zoomBy(30), then the baseline becomes 230.
                    listener.zoomBy(distance - fingerDistance);
                    fingerDistance = distance;
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (pinching || listener == null) {
                    break;
                }
                // Horizontal must dominate, for example dx -200 and dy 50 past a 180-pixel
                // threshold gives switchFilter with isLeftSwipe true; a steep diagonal is ignored.
                if (Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(dy)) {
                    listener.switchFilter(event, dx < 0);
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    // The square is drawn around the release point, so the stored down position is
                    // overwritten with it.
                    downX = event.getX();
                    downY = event.getY();
                    focusShown = true;
                    invalidate();
                    // Dropping a pending hide lets each new tap keep its square for a full second.
                    removeCallbacks(hideFocus);
                    postDelayed(hideFocus, 1000);
                    listener.onCameraTouch(event);
                }
                break;
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }

    private static double fingerDistance(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusShown) {
            // A square 80dp across, centred on the last tap.
            float half = 40 * getResources().getDisplayMetrics().density;
            canvas.drawRect(downX - half, downY - half, downX + half, downY + half, paint);
        }
    }
}
