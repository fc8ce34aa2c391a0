/*
 * Lists wig thumbnail assets for decoding by index, and maps each wig to the index of its
 * thumbnail color in DefaultPalette. Bundled wigs take their color from a fixed table, while
 * downloaded wigs read it from a JSON text file in their folder. The downloaded list is fetched
 * from the shared storage singleton on each call.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libbeautycommon.util.TextUtil;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.data.WigThumbColorParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigThumbProvider implements MaterialProvider, MaterialListProvider {
    private List<String> paths;
    
    private Context context;

    private int[] colors;

    public WigThumbProvider(Context context) {
        this.context = context;

        paths = new ArrayList<>();

        try {
            String[] names = this.context.getAssets().list("makeup/wig/thumb");

            paths = new ArrayList<>();
            for (String name : names) {
                paths.add("makeup/wig/thumb/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Colors for bundled wigs, indexed the same way as the bundled entries in getThumbColor;
        // the alpha byte of each value is zero.
        colors = new int[] {
                0, 0x99613E, 0x280702
        };
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(index));
    }

    public int getThumbColor(int index) {
        List<MaterialItem> resources = getMaterialResList();

        // One less than the thumbnail count, so downloaded items start at paths.size() - 1. For
        // example, 3 thumbnails give assetCount 2, so index 3 maps to downloaded item 1.
        int assetCount = paths.size() - 1;
        int resourceCount = resources.size();

        DefaultPalette palette = new DefaultPalette();
        if (index >= 0 && index < assetCount) {
            // OR-ing in 0xff000000 sets a full alpha byte, so the value can equal a DefaultPalette
            // entry; the result is -1 if no entry matches.
            return palette.indexOfColor(colors[index] | 0xff_000000);
        } else if (index >= assetCount) {
            int resourceIndex = index - assetCount;
            if (resourceIndex >= 0 && resourceIndex < resourceCount) {
                String resName = resources.get(resourceIndex).getLocalPath();
                File sourceFolder = new File(resName);
                if (sourceFolder.isDirectory()) {
                    for (String sub : sourceFolder.list()) {
                        // Files are tried in listing order; a "txt" file that can't be read is
                        // skipped and the next one is tried.
                        if (sub.toLowerCase().contains("txt")) {
                            File file = new File(sourceFolder, sub);
                            String text = TextUtil.readFile(file);
                            if (text != null) {
                                WigThumbColorParam param = JSON.parseObject(text, WigThumbColorParam.class);
                                return palette.indexOfColor(param.getWigThumbColor() | 0xff_000000);
                            }
                        }
                    }
                }
            }
        }

        // Reached for negative or out-of-range indices, paths that are not directories, or folders
        // with no readable "txt" file.
        return -1;
    }

    @Override
    public List<MaterialItem> getMaterialResList() {
        return WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
    }

    public List<String> getPaths() {
        return paths;
    }
}
