/*
 * Serves wig images by index through a MaterialResLoader. The loader is fed a null placeholder at
 * index 0, then the bundled wig assets, followed by the downloaded wig materials.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigProvider implements MaterialProvider {
    private MaterialResLoader source;

    public WigProvider(Context context) {
        source = new MaterialResLoader(context);

        List<String> paths = new ArrayList<>();
        // Added before the listing, so the placeholder exists even if the listing fails.
        paths.add(null);

        try {
            String[] names = context.getAssets().list("makeup/wig/res");
            for (String name : names) {
                paths.add("makeup/wig/res/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        source.setPaths(paths);

        source.setResources(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Index 0 is the placeholder slot, so it returns null without consulting the loader.
        if (index == 0) {
            return null;
        }

        return source.loadBitmap(index);
    }
}
