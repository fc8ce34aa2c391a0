package meltavik.best.libfacestickercamera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads back the pictures BitmapSaver keeps. */
public class BitmapLoader {

    /** The picture kept under that name, or null when there is none. */
    public static Bitmap loadBitmap(String name) {
        return BitmapFactory.decodeFile(CameraUtils.storeFile(name).getPath());
    }
}
