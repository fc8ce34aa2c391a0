package meltavik.best.libfacestickercamera.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Keeps a picture under a name (as a JPEG of quality 100), replacing what was kept under it. */
public class BitmapSaver {

    public static void save(String name, Bitmap bitmap) throws IOException {
        try (OutputStream out = new FileOutputStream(CameraUtils.storeFile(name))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode " + name);
            }
        }
    }
}
