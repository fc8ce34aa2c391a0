package org.photoart.lib.loader;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    /** Called on the main thread; bitmap is null when the image could not be decoded. */
    void onImageLoaded(Bitmap bitmap, String imagePath);
}
