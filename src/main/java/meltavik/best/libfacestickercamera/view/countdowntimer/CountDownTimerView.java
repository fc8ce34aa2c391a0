package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The countdown's place on the camera screen; the seconds themselves are shown by ShowMessage. */
public class CountDownTimerView extends View {

    /** Hears of the countdown's end; it has nothing to be told yet. */
    public interface CountDownFinishListener {
    }

    private CountDownFinishListener finishListener;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishLintener(CountDownFinishListener listener) {
        finishListener = listener;
    }
}
