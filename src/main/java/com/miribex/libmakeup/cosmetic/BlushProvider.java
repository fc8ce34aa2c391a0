/*
 * Lists the blush asset images once at construction and serves them by index as bitmaps. The path
 * list starts with a null entry at index 0, so getCount includes that slot and asset files start
 * at index 1. getBitmap and isValidIndex accept the same range, 0 to size minus 1.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushProvider implements MaterialProvider {
    private Context context;
    private List<String> paths;

    public BlushProvider(Context context) {
        this.context = context;

        // If listing the asset folder throws, this empty list remains, so getCount returns 0 and
        // every getBitmap call returns null.
        paths = new ArrayList<>();

        try {
            String[] namesArray = this.context.getAssets().list("makeup/blush/res");

            paths = new ArrayList<>();
            paths.add(null);
            for (String name : namesArray) {
                paths.add("makeup/blush/res/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index < 0 || index >= paths.size()) {
            return null;
        }

        return BitmapUtil.decodeAsset(context.getResources(), paths.get(index));
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < paths.size();
    }
}
