package org.photoart.lib.filter.listener;

import android.graphics.Bitmap;

/** Receives the bitmap an offscreen filter pass produced, on the main thread. */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap result);
}
