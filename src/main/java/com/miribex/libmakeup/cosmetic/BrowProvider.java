/*
 * Combines a brow image loader and a brow parameter loader that share one index. Each gets a path
 * list that starts with a null entry, followed by the same downloaded brow material list, so index
 * N names the same material in both. Only the image loader supplies the count.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowProvider implements MaterialProvider {

    private MaterialResLoader imageSource;
    private BrowParamLoader paramLoader;

    public BrowProvider(Context context) {
        imageSource = new MaterialResLoader(context);
        paramLoader = new BrowParamLoader(context);

        try {
            // If either asset listing throws, any loader not yet set gets no paths. A failure at
            // the param listing leaves the image loader fully set and the param loader empty.
            String[] namesArray = context.getAssets().list("makeup/brow/res");

            List<String> paths = new ArrayList<>();
            paths.add(null);
            for (String name : namesArray) {
                paths.add("makeup/brow/res/" + name);
            }
            imageSource.setPaths(paths);
            imageSource.setResources(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());

            namesArray = context.getAssets().list("makeup/brow/param");
            paths = new ArrayList<>();
            paths.add(null);
            for (String name : namesArray) {
                paths.add("makeup/brow/param/" + name);
            }
            paramLoader.setPaths(paths);
            paramLoader.setResources(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imageSource.getCount();
    }

    public String getParamText(int index) {
        return paramLoader.loadText(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return imageSource.loadBitmap(index);
    }

    /**
     * True only when both the image source and the param loader report a file for the index.
     */
    public boolean isAvailable(int index) {
        return imageSource.hasFile(index) && paramLoader.hasFile(index);
    }
}
