package com.miribex.libbeautycommon.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap loading from assets and files, and mirroring. */
public class BitmapUtil {

    /** The decoded asset, or null when it is missing or not an image. */
    public static Bitmap decodeAsset(Resources resources, String path) {
        try {
            InputStream in = resources.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** The decoded file, or null when it is missing or not an image. */
    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** A mirrored copy: upside down when vertical, else left to right. */
    public static Bitmap flip(Bitmap bitmap, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.setScale(vertical ? 1 : -1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
