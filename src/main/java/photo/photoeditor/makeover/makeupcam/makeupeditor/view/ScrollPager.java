/*
 * Stacks two children vertically, the first directly above the second, and lets the user drag
 * between them by scrolling the whole group while a background view scrolls the opposite way at
 * half speed. Touches are tracked in dispatchTouchEvent before the children see them. On release,
 * a Scroller animates to the chosen page and computeScroll drives it frame by frame. Reaching the
 * first page notifies the listener after 500 ms and then jumps back by one view height after 1100
 * ms. setupViews must run before any touch or scroll, because both use the background view it
 * looks up.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import org.photoart.lib.util.ScreenUtils;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

public class ScrollPager extends ViewGroup {

    private int pageCount = 1;
    private Scroller scroller;
    private float lastX;
    private float lastY;
    private int deltaY;
    private int deltaX;
    private float downX;
    private float downY;
    int pageIndex;
    /**
     * Handler on the thread that creates the view; it delays the open and reset tasks so a new
     * touch or a pull click can cancel them.
     */
    private Handler handler = new Handler();
    private OnPageEventListener pageListener;
    private boolean open;
    private View pullView;
    private ViewGroup backgroundView;

    /**
     * Starts on the second child: after the first layout pass, the posted task scrolls down by the
     * first child's height.
     */
    public ScrollPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        this.context = context;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, getChildAt(0).getHeight());
            }
        });
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOnPageEventListener(OnPageEventListener pageEventListener) {
        this.pageListener = pageEventListener;
    }

    public ScrollPager(Context context) {
        this(context, null);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Posted 500 ms after a snap toward the first page, which matches the scroll duration, so the
     * listener hears of the open page once the animation ends.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageListener != null) {
                pageListener.onPageOpened();
            }
        }
    };
    private final Context context;
    /**
     * Posted 1100 ms after a snap to the first page; without animation, it moves the group back
     * one view height and returns the background to its start.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, getHeight());
            backgroundView.scrollTo(0, 0);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because the group's own scrolling would shift
        // view-relative coordinates during a drag.
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stop a running snap animation and its pending callbacks
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    handler.removeCallbacks(showRunnable);
                    handler.removeCallbacks(resetRunnable);
                }
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaY = (int) (lastY - y);
                deltaX = (int) (lastX - x);

                // Drops any move that would reach or pass the top or the second child's height, so
                // the scroll stays strictly between 0 and that height. Such a move is discarded
                // whole rather than clamped.
                if (getScrollY() + deltaY >= getChildAt(1).getHeight() || getScrollY() + deltaY <= 0) {
                    deltaY = 0;
                }
                scrollBy(0, deltaY);
                // Background moves at half speed in the opposite direction
                backgroundView.scrollBy(0, deltaY / -2);
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Snap to the page that is at least 70% visible
                int pageID = (getScrollY() + (int) (getHeight() * 0.3)) / getHeight();
                // For a height of 1000, a scroll of 750 gives (750+300)/1000 = 1 and a scroll of
                // 650 gives 0. The index is then capped at the last child.
                int count = getChildCount();
                if (pageID >= count) {
                    pageID = count - 1;
                }
                int dis = getHeight() * pageID - getScrollY();
                // Only a downward snap, or any snap to the first page, is animated. At scroll 650
                // with page 0, dis is -650 and the group scrolls up to the top in 500 ms.
                if (dis > 0 || pageID == 0) {
                    scroller.startScroll(0, getScrollY(), 0, dis, 500);
                }

                if (pageID == 0) {
                    handler.postDelayed(showRunnable, 500);
                    handler.postDelayed(resetRunnable, 1100);
                }

                invalidate();
                if (Math.abs((int) (downY - y)) > 100 && downY < pageIndex) {
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current position and asks for another
        // draw, which calls this method again until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        int h = getHeight();
        int y = getScrollY();
        int off = h - y;
        // Keeps the background at half the distance from the second page: with a height of 1000, a
        // scroll of 1000 puts it at 0 and a scroll of 0 puts it at 500.
        backgroundView.scrollTo(0, off / 2);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // Only the first two children are measured, and both get the group's own specs, so each
        // can fill the whole view.
        measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
        measureChild(getChildAt(1), widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < 1; i++) {
            final View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            childView.layout(0, i * childHeight, childView.getMeasuredWidth(), i * childHeight + childHeight);
        }
        // The second child starts at the first child's measured height, directly below it.
        final View childView = getChildAt(1);
        childView.layout(0, getChildAt(0).getMeasuredHeight(), childView.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + childView.getMeasuredHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Looks up the pull view and the background by id, so it must be called after inflation. A
     * click on the pull view scrolls up by one view height over 500 ms and schedules the same open
     * and reset tasks as a snap to the first page.
     */
    public void setupViews() {
        pullView = findViewById(R.id.iv_pull_dowm);
        pullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onPageClosed();
                }
                handler.removeCallbacks(showRunnable);
                handler.removeCallbacks(resetRunnable);
                scroller.abortAnimation();
                scroller.startScroll(0, ScrollPager.this.getScrollY(), 0, -ScrollPager.this.getHeight(), 500);
                handler.postDelayed(showRunnable, 500);
                handler.postDelayed(resetRunnable, 1100);
                invalidate();
            }
        });
        backgroundView = (ViewGroup) findViewById(R.id.iv_pre_cream);
        // Moves the pull view between 15 pixels above and 10 pixels below its place, reversing
        // each cycle, with an overshoot at each end.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -15, Animation.ABSOLUTE, 10);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(700);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        pullView.startAnimation(animation);
    }

    /**
     * Stops pull clicks and the bobbing animation; setupViews must have run first, or pullView is
     * still null.
     */
    public void clearPull() {
        pullView.setOnClickListener(null);
        pullView.clearAnimation();
    }

    /**
     * onPageOpened arrives once a move to the first page has had time to finish, and onPageClosed
     * arrives when the pull view is clicked, before its scroll starts.
     */
    public interface OnPageEventListener {
        void onPageOpened();

        void onPageClosed();
    }

    private int pullLength = 0;
    private int baseOffset = 0;

    public void setPullLength(int actualHeight) {
        this.pullLength=ScreenUtils.dip2px(getContext(),baseOffset);
    }
}
