/*
 * Serves face contour images and their matching highlight images by one index that spans bundled
 * asset folders and downloaded contour materials. ContourSource holds both lists. Bundled entries
 * resolve to a fixed file name inside the asset folder, while downloaded ones use the first file
 * in the material folder whose lowercase name contains a keyword. getBitmap returns the contour
 * layer, getHighlightBitmap returns the highlight layer, and hasContourAndHighlight checks that
 * both are present.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContourProvider implements MaterialProvider {
    private ContourSource source;

    public ContourProvider(Context context) {
        source = new ContourSource(context);

        try {
            String[] namesArray = context.getAssets().list("makeup/face_contour_pattern");

            List<String> paths = new ArrayList<>();
            // Index 0 is a null placeholder, so bundled folders start at 1; downloaded items
            // follow after all the asset entries.
            paths.add(null);
            for (String name : namesArray) {
                paths.add("makeup/face_contour_pattern/" + name);
            }
            source.setPaths(paths);

            // Set only if the asset listing succeeded; when it throws, neither list is set and
            // getCount returns 0.
            source.setResources(WBMaterialResStorage.getSingletonInstance().getContourMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    /**
     * For bundled indices both checks return true without touching the assets; for downloaded
     * ones, each check needs a matching file in the folder.
     */
    public boolean hasContourAndHighlight(int index) {
        return source.hasMatchingFile(index, "/contour.jpg", "contour") &&
               source.hasMatchingFile(index, "/highlight.jpg", "high");
    }

    @Override
    public Bitmap getBitmap(int index) {
        return source.loadBitmap(index, "/contour.jpg", "contour");
    }

    public Bitmap getHighlightBitmap(int index) {
        return source.loadBitmap(index, "/highlight.jpg", "high");
    }

    /**
     * Holds the asset path list and the downloaded item list; either may be null, and a null list
     * counts as empty.
     */
    private static class ContourSource {
        private List<String> paths;
        private List<MaterialItem> resources;
        private Context context;

        private ContourSource(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public void setResources(List<MaterialItem> resources) {
            this.resources = resources;
        }

        /**
         * For example, 1 null entry plus 4 asset folders and 3 downloads gives 8.
         */
        public int getCount() {
            int assetCount = 0;
            if (paths != null) {
                assetCount += paths.size();
            }

            int resourceCount = 0;
            if (resources != null) {
                resourceCount += resources.size();
            }

            return assetCount + resourceCount;
        }

        /**
         * Asset indices always pass. For a downloaded item, the first folder entry whose lowercase
         * name contains keyword decides; for example, "contour" matches "Contour_A.jpg" once it is
         * lowercased. Non-directory paths and negative or out-of-range indices return false.
         */
        public boolean hasMatchingFile(int index, String exactName, String keyword) {
            int assetCount = paths != null ? paths.size() : 0;
            int resourceCount = resources != null ? resources.size() : 0;

            if (index >= 0 && index < assetCount) {
                return true;
            }

            if (index >= assetCount) {
                int resourceIndex = index - assetCount;
                if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                    if (resources != null) {
                        String resName = resources.get(resourceIndex).getLocalPath();
                        File source = new File(resName);
                        if (source.isDirectory()) {
                            for (String sub : source.list()) {
                                if (sub.toLowerCase().contains(keyword)) {
                                    File file = new File(source, sub);
                                    return file.exists();
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Asset indices decode the path plus exactName, such as
         * "makeup/face_contour_pattern/<name>/contour.jpg". Downloaded items decode the first file
         * whose lowercase name contains keyword. Returns null when nothing matches.
         */
        public Bitmap loadBitmap(int index, String exactName, String keyword) {
            int assetCount = paths != null ? paths.size() : 0;
            int resourceCount = resources != null ? resources.size() : 0;
            Bitmap ret = null;

            if (index >= 0 && index < assetCount) {
                ret = BitmapUtil.decodeAsset(context.getResources(), paths.get(index) + exactName);
            } else if (index >= assetCount) {
                int resourceIndex = index - assetCount;
                if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                    if (resources != null) {
                        String resName = resources.get(resourceIndex).getLocalPath();
                        File source = new File(resName);
                        if (source.isDirectory()) {
                            for (String sub : source.list()) {
                                if (sub.toLowerCase().contains(keyword)) {
                                    File file = new File(source, sub);
                                    ret = BitmapUtil.decodeFile(file);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            return ret;
        }
    }
}
