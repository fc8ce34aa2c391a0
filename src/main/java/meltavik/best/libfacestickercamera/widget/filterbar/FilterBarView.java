package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.widget.FrameLayout;

/** The first filter bar design, left for FilterBarTheme2View; the camera screen only releases it. */
public class FilterBarView extends FrameLayout {

    public FilterBarView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
