package com.photoartist.libstickercollage.stickervertical.sticker;

import android.content.Context;

/**
 * The sticker collage library's resource manager; init hands it the application context.
 */
public class StickerManager {
    private static StickerManager instance;
    private Context context;

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
