/*
 * Lists two asset folders into path lists that each start with a null entry, and serves by one
 * index the decoded image from the first and the JSON text from the second. The two lists pair
 * only by position.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/**
 * The hats: images in makeup/hat/res and their placement (HatParam JSON) in makeup/hat/param,
 * aligned by sorted name; index 0 is "no hat".
 */
public class HatResMaterials implements MaterialProvider {
    private final Context context;
    private final List<String> imagePaths;
    private final List<String> paramPaths;

    public HatResMaterials(Context context) {
        this.context = context;
        imagePaths = list("makeup/hat/res");
        paramPaths = list("makeup/hat/param");
    }

    private List<String> list(String dir) {
        List<String> paths = new ArrayList<>();
        // The leading null makes index 0 an empty entry in both lists, giving a null bitmap and
        // null JSON.
        paths.add(null);
        try {
            for (String name : context.getAssets().list(dir)) {
                paths.add(dir + "/" + name);
            }
        } catch (IOException e) {
            // On a listing failure the list keeps only the null entry, so that folder then yields
            // nothing.
            e.printStackTrace();
        }
        return paths;
    }

    @Override
    public int getCount() {
        // Only the image list sets the count; a param index past its own list gives null through
        // path().
        return imagePaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        String path = path(imagePaths, index);
        return path == null ? null : BitmapUtil.decodeAsset(context.getResources(), path);
    }

    public String getParamJson(int index) {
        String path = path(paramPaths, index);
        return path == null ? null : TextResourceReader.readAssetText(context, path);
    }

    private static String path(List<String> paths, int index) {
        return index >= 0 && index < paths.size() ? paths.get(index) : null;
    }
}
