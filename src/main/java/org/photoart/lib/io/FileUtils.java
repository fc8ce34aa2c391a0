package org.photoart.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** Stores the bitmap (as a PNG) under name for loadBitmap; false when it cannot be written. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), ".tmpb/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
