/*
 * Draws a third-based grid of translucent white lines, one density-independent pixel thick, over
 * whatever lies beneath; it has no state beyond its paint, so a redraw after any size change
 * places the lines again.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Grid lines over the preview: two across and two down, at the thirds. */
public class CameraGridView extends View {
    private final Paint paint = new Paint();

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0x99 alpha leaves the lines partly see-through over the preview.
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < 3; i++) {
            // Positions scale with the current size, for example a 300 by 600 view gets vertical
            // lines at x 100 and 200 and horizontal ones at y 200 and 400.
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
