package com.miribex.libmakeup.cosmetic;

import android.graphics.Bitmap;

/** An indexed list of material images. */
public interface MaterialProvider {
    int getCount();

    Bitmap getBitmap(int index);
}
