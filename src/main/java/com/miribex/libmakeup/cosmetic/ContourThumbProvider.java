/*
 * Lists contour thumbnail assets for decoding by index, and exposes the downloaded contour
 * material list from the shared storage, which ContourProvider also reads.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContourThumbProvider implements MaterialProvider, MaterialListProvider {
    private List<String> paths;
    private Context context;

    public ContourThumbProvider(Context context) {
        this.context = context;

        try {
            String[] namesArray = this.context.getResources().getAssets().list("makeup/face_contour_pattern_thumb");

            // The list is created only after the folder listing succeeds.
            paths = new ArrayList<>();
            for (String name : namesArray) {
                paths.add("makeup/face_contour_pattern_thumb/" + name);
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
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(index));
    }

    @Override
    public List<MaterialItem> getMaterialResList() {
        // Fetched from the storage singleton on each call rather than cached.
        return WBMaterialResStorage.getSingletonInstance().getContourMaterialResList();
    }
}
