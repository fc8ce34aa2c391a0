/*
 * Lists one asset folder into a path list behind a leading null and hands it to MaterialResLoader,
 * which does the counting and decoding; no downloaded materials are set, so only asset entries
 * exist.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The necklaces: images in makeup/necklace/res; index 0 is "no necklace". */
public class NecklaceResMaterials implements MaterialProvider {
    private final MaterialResLoader resLoader;

    public NecklaceResMaterials(Context context) {
        resLoader = new MaterialResLoader(context);
        List<String> paths = new ArrayList<>();
        paths.add(null);
        try {
            for (String file : context.getAssets().list("makeup/necklace/res")) {
                paths.add("makeup/necklace/res/" + file);
            }
        } catch (IOException e) {
            // If listing fails only the null entry stays, so the count is 1.
            e.printStackTrace();
        }
        resLoader.setPaths(paths);
    }

    @Override
    public int getCount() {
        return resLoader.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return resLoader.loadBitmap(index);
    }
}
