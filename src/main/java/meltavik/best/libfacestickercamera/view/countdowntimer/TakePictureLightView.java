/*
 * Covers its area in white and fades it to nothing over 300 ms, then hides the view, to mark a
 * shot.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A white flash over the screen when a picture is taken. */
public class TakePictureLightView extends View {

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void startLight() {
        // Cancelling a fade still running lets a quick second shot start again from full white.
        animate().cancel();
        setAlpha(1);
        animate().alpha(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        });
    }
}
