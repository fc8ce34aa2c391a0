package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.widget.FrameLayout;

/** The place of the face-sticker bar on the camera screen; no screen opens it yet. */
public class StickerBarTheme3View extends FrameLayout {

    public StickerBarTheme3View(Context context) {
        super(context);
    }
}
