/*
 * Serves wig bitmaps from a PNG file cache in a hidden folder on external storage before falling
 * back to WigProvider. Cache files are named "key_wig_" plus the wig id. putBitmap writes them on
 * a new background thread, and clearTempDirectory deletes the folder on another thread.
 * getCacheDirectory creates the folder on demand and returns null when it cannot, in which case
 * writes are skipped and reads miss.
 */
package com.miribex.libmakeup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.cosmetic.WigProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * cache for wig bitmap , to get rid of decode bitmap repeatedly
 */

public class WigBitmapCache  {

    private MaterialProvider imageSource;

    public WigBitmapCache(Context context) {
        imageSource = new WigProvider(context);
    }

    /**
     *
     * @param wigId
     * @return bitmap cached
     */
    public Bitmap getBitmap(int wigId) {
        // A disk miss loads from the provider but does not write the cache. Callers must call
        // putBitmap themselves.
        Bitmap retBitmap = loadCachedWig(wigId);
        if (retBitmap == null) {
            // Any decode failure leads here, including a missing file or an unreadable one.
            retBitmap = loadFromSource(wigId);
        }
        return retBitmap;
    }

    private Bitmap loadFromSource(int wigId) {
        return imageSource.getBitmap(wigId);
    }

    private Bitmap loadCachedWig(int wigId) {
        return decodeCachedBitmap(createCachedWigKey(wigId));
    }

    private String createCachedWigKey(int wigId) {
        StringBuilder builder = new StringBuilder();
        // Example: wig id 12 gives the key "key_wig_12".
        final String key_wig_prefix = "key_wig_";
        builder.append(key_wig_prefix);
        builder.append(wigId);
        return builder.toString();
    }

    public void putBitmap(final int wigId, final Bitmap bitmap) {
        // Each call writes on its own thread with no ordering between calls, so a getBitmap for
        // the same id right after this call may still miss the file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmapToCache(createCachedWigKey(wigId), bitmap);
            }
        }).start();
    }


    /** 清楚临时的文件夹及其内容 .pretty_makeup_tmpb */
    public static void clearTempDirectory() {
        // getCacheDirectory runs once here as a check and again inside the thread, and each call
        // may create the folder.
        if (getCacheDirectory() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteDirectory(getCacheDirectory());
                }
            }).start();
        }
    }

    private static Bitmap decodeCachedBitmap(String key) {
        Bitmap bitmap = null;
        // A null directory yields the path "null/key_wig_N". decodeFile then returns null, and
        // getBitmap falls back to the provider.
        String filepath = getCacheDirectory() + "/" + key;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the decoded bitmap at its stored pixel size, with no density
        // scaling.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeFile(filepath, options);
        return bitmap;
    }

    private String saveBitmapToCache(String key, Bitmap bitmap) {
        String filePath = null;
        FileOutputStream out = null;
        try {
            String cacheDir = getCacheDirectory();
            if (cacheDir == null) {
                return null;
            }
            filePath = cacheDir + "/" + key;
            out = new FileOutputStream(filePath);
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            return null;
        }
        return filePath;
    }

    private static String getCacheDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/.pretty_makeup_tmpb/");
        // mkdir creates only the last folder level, so the external storage root must already
        // exist.
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            // An empty directory returns false and is not deleted. The first child that fails to
            // delete stops the walk and leaves the later children in place.
            if (children == null || children.length == 0) {
                return false;
            }
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }
        // Plain files, and directories whose children were all deleted, are removed here.
        return file.delete();
    }

    private static boolean deleteDirectory(String path) {
        boolean ret = false;
        if (path != null) {
            ret = deleteRecursively(new File(path));
        }
        return ret;
    }

}
