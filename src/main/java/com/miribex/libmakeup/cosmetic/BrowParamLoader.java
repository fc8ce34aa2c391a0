/*
 * Resolves brow parameter text by a single index that spans two lists: bundled asset paths first,
 * then downloaded material items. Indices below the asset count read asset text. Higher indices
 * are shifted down by that count and read from the first file in the item's local folder whose
 * name contains "txt". setPaths and setResources can be called in either order, since each one
 * refreshes the counts from whichever lists are set.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.TextUtil;

import java.io.File;
import java.util.List;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

public class BrowParamLoader {
    private Context context;

    private List<String> paths;
    private List<MaterialItem> resources;

    /**
     * Cached sizes that stay 0 until the matching list is set; setting a null list keeps the
     * previous count.
     */
    private int pathCount;
    private int resourceCount;

    public BrowParamLoader(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        updateCounts();
    }

    public void setResources(List<MaterialItem> resources) {
        this.resources = resources;
        updateCounts();
    }

    private void updateCounts() {
        if (paths != null) {
            pathCount = paths.size();
        }
        if (resources != null) {
            resourceCount = resources.size();
        }
    }

    /**
     * Asset indices count as present without checking the asset itself. For example, with 3 paths
     * and 2 resources, index 4 maps to resource 1.
     */
    public boolean hasFile(int index) {
        updateCounts();

        if (index >= 0 && index < pathCount) {
            return true;
        }

        if (index >= pathCount) {
            int resourceIndex = index - pathCount;
            if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                String resName = resources.get(resourceIndex).getLocalPath();
                File sourceFolder = new File(resName);
                if (sourceFolder.isDirectory()) {
                    // Only the first entry whose lowercase name contains "txt" is checked; later
                    // matches are ignored.
                    for (String sub : sourceFolder.list()) {
                        if (sub.toLowerCase().contains("txt")) {
                            File file = new File(sourceFolder, sub);
                            return file.exists();
                        }
                    }
                }
            }
        }

        // Negative indices, out-of-range indices and folders with no matching entry all end here.
        return false;
    }

    public String loadText(int index) {
        updateCounts();

        String ret = null;

        // Returns null for any index that maps to neither list, or that maps to a folder with no
        // matching file.
        if (index >= 0 && index < pathCount) {
            ret = TextResourceReader.readAssetText(context, paths.get(index));
        } else if (index >= pathCount) {
            int resourceIndex = index - pathCount;
            if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                String resName = resources.get(resourceIndex).getLocalPath();
                File sourceFolder = new File(resName);
                if (sourceFolder.isDirectory()) {
                    for (String sub : sourceFolder.list()) {
                        if (sub.toLowerCase().contains("txt")) {
                            File file = new File(sourceFolder, sub);
                            ret = TextUtil.readFile(file);
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }
}
