package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shutter button: a ring (normal colour) round a disc (second colour). While a video is
 * recorded, an arc in the video colour runs round the ring as the progress goes from 0 to the
 * total. It takes the touches it gets, so a press is followed through to its release.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int normalColor = 0x33FFFFFF;
    private int secondColor = 0xFFFFFFFF;
    private int videoProcessColor = 0xFFF67B92;
    private int total = 1;
    private volatile int process;
    private boolean video;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setTotal(int total) {
        this.total = Math.max(1, total);
    }

    /** May be called from any thread. */
    public void setProcess(int process) {
        this.process = process;
        postInvalidate();
    }

    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    public void setmNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setmSecondColor(int color) {
        secondColor = color;
        invalidate();
    }

    public void setmVideoProcessColor(int color) {
        videoProcessColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ring = radius / 6;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(normalColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(secondColor);
        canvas.drawCircle(cx, cy, radius - ring, paint);
        if (video) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(videoProcessColor);
            arc.set(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
            canvas.drawArc(arc, -90, 360f * process / total, false, paint);
        }
    }
}
