/*
 * Loads theme images, texts and parameters by one index that spans bundled theme folders and
 * downloaded theme materials. Each lookup names a file inside the theme folder. ThemeImageSource
 * handles images and existence checks, ThemeTextSource handles text, and loadParams reads
 * "theme_params.txt" through the text path and parses it from JSON into ThemeParam. Both sources
 * get the same path list and the same material list, so an index means the same theme in both.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libbeautycommon.util.TextUtil;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

public class ThemeProvider {
    private ThemeImageSource imageSource;
    private ThemeTextSource textSource;
    public ThemeProvider(Context context) {
        imageSource = new ThemeImageSource(context);
        textSource = new ThemeTextSource(context);

        try {
            String[] namesArray = context.getAssets().list("makeup/theme/res");

            List<String> paths = new ArrayList<>();
            // Null placeholder at index 0, so bundled themes start at 1.
            paths.add(null);
            for (String name : namesArray) {
                // The trailing slash lets callers append a bare file name, for example
                // "makeup/theme/res/<name>/theme_params.txt".
                paths.add("makeup/theme/res/" + name + "/");
            }
            imageSource.setPaths(paths);
            imageSource.setResources(WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList());
            // Shares the same list object with the image source.
            textSource.setPaths(paths);
            textSource.setResources(WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text can't be read; otherwise returns the result of the JSON parse.
     */
    public ThemeParam loadParams(int index) {
        String text = loadText(index, "theme_params.txt");
        if (text == null) {
            return null;
        }

        return JSON.parseObject(text, ThemeParam.class);
    }

    public boolean hasThemeFile(int index, String exactName) {
        return imageSource.hasFile(index, exactName);
    }

    public Bitmap loadImage(int index, String exactName) {
        return imageSource.loadBitmap(index, exactName);
    }

    public String loadText(int index, String exactName) {
        return textSource.readText(index, exactName);
    }

    /**
     * Reads a named text file from a bundled theme folder or a downloaded theme folder; either
     * list may be null, and a null list counts as empty.
     */
    private static class ThemeTextSource {

        private List<String> paths;
        private List<MaterialItem> resources;
        private Context context;

        private ThemeTextSource(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public void setResources(List<MaterialItem> resources) {
            this.resources = resources;
        }

        /**
         * For example, with 3 asset entries, index 5 reads "<localPath>/<exactName>" from
         * downloaded item 2. Negative or out-of-range indices return null.
         */
        public String readText(int index, String exactName) {
            int assetCount = paths != null ? paths.size() : 0;
            int resourceCount = resources != null ? resources.size() : 0;
            String txt = null;

            if (index >= 0 && index < assetCount) {
                txt = TextResourceReader.readAssetText(context, paths.get(index) + exactName);
            } else if (index >= assetCount) {
                int resourceIndex = index - assetCount;
                if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                    if (resources != null) {
                        String resName = resources.get(resourceIndex).getLocalPath();
                        txt = TextUtil.readFile(new File(resName + "/" + exactName));
                    }
                }
            }

            return txt;
        }
    }

    /**
     * Decodes named images and checks whether they exist, splitting the index the same way as the
     * text source.
     */
    private static class ThemeImageSource {
        private List<String> paths;
        private List<MaterialItem> resources;
        private Context context;

        private ThemeImageSource(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        /**
         * Asset indices decode the folder path plus exactName; downloaded ones decode exactName
         * inside the item's local folder. Returns null when the index maps to nothing.
         */
        public Bitmap loadBitmap(int index, String exactName) {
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
                        ret = BitmapUtil.decodeFile(new File(new File(resName), exactName));
                    }
                }
            }

            return ret;
        }

        public void setResources(List<MaterialItem> resources) {
            this.resources = resources;
        }

        /**
         * Asset indices report true without checking the asset; downloaded items need exactName to
         * exist in their folder.
         */
        public boolean hasFile(int index, String exactName) {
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
                        File file = new File(resName);
                        file = new File(file, exactName);
                        return file.exists();
                    }
                }
            }

            return false;
        }
    }
}
