package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;

import java.io.File;
import java.util.List;

/**
 * Material images by index: first the asset paths (a null path is an empty entry), then the
 * downloaded materials, each a folder holding one image besides its text files.
 */
public class MaterialResLoader {
    private final Context context;
    private List<String> paths;
    private List<MaterialItem> resources;

    public MaterialResLoader(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setResources(List<MaterialItem> resources) {
        this.resources = resources;
    }

    public int getCount() {
        return pathCount() + (resources != null ? resources.size() : 0);
    }

    public boolean hasFile(int index) {
        if (index >= 0 && index < pathCount()) {
            return true;
        }
        return imageFile(index) != null;
    }

    public Bitmap loadBitmap(int index) {
        if (index >= 0 && index < pathCount()) {
            String path = paths.get(index);
            return path == null ? null : BitmapUtil.decodeAsset(context.getResources(), path);
        }
        File file = imageFile(index);
        return file == null ? null : BitmapUtil.decodeFile(file);
    }

    private int pathCount() {
        return paths != null ? paths.size() : 0;
    }

    /** The image of a downloaded material: the first file in its folder that is not text. */
    private File imageFile(int index) {
        int resourceIndex = index - pathCount();
        if (index < 0 || resources == null || resourceIndex >= resources.size()) {
            return null;
        }
        File[] files = new File(resources.get(resourceIndex).getLocalPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().toLowerCase().contains("txt")) {
                    return file;
                }
            }
        }
        return null;
    }
}
