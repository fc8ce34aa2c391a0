/*
 * Copies every file listed under the app's "model" asset folder into a folder in the public
 * Pictures directory, named after the cleaned package name plus "Example", and passes each copied
 * path to the media scanner. copyModelAssets drives the work: it resolves the folder through
 * getStorageDir, wipes it on the first run recorded in preferences, caches the path in storageDir,
 * then hands each asset name to copyAsset. Files already present are kept, so later runs copy only
 * the missing ones.
 */
package org.syneno.libadphotoselect;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.photoart.lib.util.PackageNameUtil;
import org.photoart.lib.util.PreferenceUtil;

public class ModelAssetCopier {
    /**
     * Folder path cached by copyModelAssets; while it is null, getStorageDir recomputes the path
     * and creates the folder on each call.
     */
    private static String storageDir;

    public static void copyModelAssets(Context context) {
        // Without a folder to copy into (e.g. it cannot be created) there is nothing to do.
        if (ModelAssetCopier.getStorageDir(context) == null) {
            return;
        }
        // The recursive delete removes the folder itself as well; when storageDir is still unset,
        // as on the first call in a process, the getStorageDir call on the next line creates the
        // folder again.
        if (isFirstLaunch(context)) {
            // clear copied folder
            deleteRecursively(context, new File(ModelAssetCopier.getStorageDir(context)));
        }
        storageDir = ModelAssetCopier.getStorageDir(context);
        try {
            // list returns the direct entries of "model" by name, so each one is copied to a file
            // of the same name directly inside the storage folder.
            String list[] = context.getAssets().list("model");
            for (String file : list) {
                ModelAssetCopier.copyAsset(context, "model/" + file, file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyAsset(Context context, String src, String dst) {
        InputStream is = null;
        FileOutputStream fos = null;
        // Whether this path exists is the only "already copied" test, so an existing file with
        // this name is never replaced, whatever its content.
        String copyPath = ModelAssetCopier.getStorageDir(context) + "/" + dst;

        File file = new File(copyPath);
        try {
            if (file.exists()) {// already copied
                return;
            }
            file.createNewFile();
            is = context.getResources().getAssets().open(src);
            fos = new FileOutputStream(copyPath);

            // Copies in 2048-byte chunks: read returns -1 at the end of the asset, and each round
            // writes only the len bytes actually read, which can be fewer than the buffer holds.
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy would count as copied next time, so it goes.
            file.delete();
        } finally {
            // Closes the streams that an exception left open by skipping the close calls above.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Reached after a copy or a failed copy, but not after the early return for an existing
        // file, so files that were already present are not rescanned.
        MediaScannerConnection.scanFile(context, new String[]{copyPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                }
        );
    }

    public static String getStorageDir(Context context) {
        if (null != ModelAssetCopier.storageDir) {
            return ModelAssetCopier.storageDir;
        }
        String androidPkgName = PackageNameUtil.getCleanPkgName(context.getPackageName());
        String name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        name += "/" + androidPkgName + "Example";
        File directory = new File(name);
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return name;
    }


    private static void deleteRecursively(Context context, File root) {
        if (root == null) {
            return;
        }
        // Children go before their parent because File.delete fails on a non-empty directory; list
        // returns null on an I/O error, and then only the delete of root itself is tried.
        if (root.isDirectory()) {
            String[] children = root.list();
            if (children != null) {
                for (String child : children) {
                    deleteRecursively(context, new File(root, child));
                }
            }
        }
        root.delete();
        // Each removed path, file or folder, is passed to the media scanner so that its index
        // drops the entry.
        MediaScannerConnection.scanFile(context, new String[]{root.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    private static final String COPY_MODEL_KEY = "first_copy_model";
    private static final String COPY_LAUNCH_TIMES_KEY = "makeup_launch_times";
    private static final String FIRST_LAUNCH_VALUE = "has_launch";

    /**
     * Returns true once per stored preferences: the first call finds no value, stores
     * FIRST_LAUNCH_VALUE and reports true, and every later call, even in later app launches, finds
     * that value and reports false.
     */
    private static boolean isFirstLaunch(Context context) {
        String launchTime = PreferenceUtil.getValue(context, COPY_LAUNCH_TIMES_KEY, COPY_MODEL_KEY);
        if (launchTime == null) {
            PreferenceUtil.setValue(context, COPY_LAUNCH_TIMES_KEY, COPY_MODEL_KEY, FIRST_LAUNCH_VALUE);
            return true;
        } else {
            return false;
        }
    }
}
