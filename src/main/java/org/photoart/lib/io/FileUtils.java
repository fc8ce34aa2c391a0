package org.photoart.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * Bitmaps handed between screens as files named by a key, kept in the hidden ".tmpb" folder of
 * external storage.
 */
public class FileUtils {

    /** The bitmap stored under name, or null when there is none. */
    public static Bitmap loadBitmap(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), ".tmpb/" + name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
