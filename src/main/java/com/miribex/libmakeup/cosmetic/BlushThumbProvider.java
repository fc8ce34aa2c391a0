/*
 * Lists the blush thumbnail assets at construction and decodes them by index. Unlike the list in
 * BlushProvider, this one has no leading null entry, so its count equals the number of thumbnail
 * files.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushThumbProvider implements MaterialProvider {
    private Context context;
    private List<String> paths;

    public BlushThumbProvider(Context context) {
        this.context = context;

        // Stays empty when the asset listing throws, which gives a count of 0.
        paths = new ArrayList<>();

        try {
            String[] namesArray = this.context.getAssets().list("makeup/blush/thumb");

            paths = new ArrayList<>();
            for (String name : namesArray) {
                paths.add("makeup/blush/thumb/" + name);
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
        // No range check is made here, so the index must be from 0 to getCount minus 1.
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(index));
    }
}
