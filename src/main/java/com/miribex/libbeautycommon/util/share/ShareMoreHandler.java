package com.miribex.libbeautycommon.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.miribex.libmakeup.util.AppLaunchUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a photo through the system chooser. The photo is saved as a JPEG in the cache and sent
 * as a content URI of the app's FileProvider ("<package>.fileprovider").
 */
public class ShareMoreHandler {

    public static void share(Activity activity, Bitmap bitmap) {
        Intent intent = shareIntent(activity, bitmap);
        if (intent != null) {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /** An ACTION_SEND intent carrying the saved photo, or null (with a toast) if it can't be saved. */
    static Intent shareIntent(Activity activity, Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        File file = new File(dir, "share.jpg");
        if (bitmap == null || bitmap.isRecycled() || (!dir.isDirectory() && !dir.mkdirs())) {
            file = null;
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                file = null;
            }
        }
        if (file == null) {
            Toast.makeText(activity, "The photo could not be saved.", Toast.LENGTH_SHORT).show();
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Sends the photo straight to packageName when that app is installed, else via the chooser. */
    static void shareTo(Activity activity, Bitmap bitmap, String packageName) {
        Intent intent = shareIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        if (AppLaunchUtil.isPackageInstalled(activity, packageName)) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        }
    }
}
