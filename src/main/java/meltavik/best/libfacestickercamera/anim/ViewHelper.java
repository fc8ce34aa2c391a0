package meltavik.best.libfacestickercamera.anim;

import android.view.View;

/** Animations of the camera screen's views. */
public class ViewHelper {

    /** Plays the view's appearance again: it fades in from clear. */
    public static void update(View view) {
        view.animate().cancel();
        view.setAlpha(0);
        view.animate().alpha(1).setDuration(300);
    }
}
