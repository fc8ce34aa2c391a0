package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A short message in the middle of the preview: shown, kept a while, then faded out. */
public class ShowMessage extends TextView {
    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0).setDuration(fadeMillis).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    };
    private int fadeMillis = 500;
    private int showMillis = 1000;

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(String message) {
        setText(message);
    }

    /** The message, faded out over fadeMillis after showing for showMillis. */
    public void setMessage(String message, int fadeMillis, int showMillis) {
        setText(message);
        this.fadeMillis = fadeMillis;
        this.showMillis = showMillis;
    }

    public void show() {
        removeCallbacks(fadeOut);
        animate().cancel();
        setAlpha(1);
        setVisibility(VISIBLE);
        postDelayed(fadeOut, showMillis);
    }
}
