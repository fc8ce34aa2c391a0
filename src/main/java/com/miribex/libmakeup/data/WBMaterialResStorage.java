package com.miribex.libmakeup.data;

import android.content.Context;

import com.miribex.libbeautycommon.material.model.MaterialItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded materials of each tool, one live list per kind that is never null and never
 * replaced, so adapters and providers holding it see what a fill adds. A downloaded material is a
 * folder materials/&lt;kind&gt;/&lt;name&gt; in the app's files.
 */
public class WBMaterialResStorage {
    private static final WBMaterialResStorage INSTANCE = new WBMaterialResStorage();

    public interface OnFillListener {
        void onFillSuccess();

        void onFillFail();
    }

    private final Map<String, List<MaterialItem>> lists = new LinkedHashMap<>();
    private final List<MaterialItem> browMaterials = list("brow");
    private final List<MaterialItem> themeMaterials = list("theme");
    private final List<MaterialItem> wigMaterials = list("wig");
    private final List<MaterialItem> contourMaterials = list("contour");
    private final List<MaterialItem> earringMaterials = list("earring");
    private final List<MaterialItem> eyecontactMaterials = list("eyecontact");
    private final List<MaterialItem> eyeshadowMaterials = list("eyeshadow");
    private final List<MaterialItem> eyewearMaterials = list("eyewear");
    private final List<MaterialItem> eyelashMaterials = list("eyelash");
    private final List<MaterialItem> eyelidMaterials = list("eyelid");
    private final List<MaterialItem> eyelineMaterials = list("eyeline");

    public static WBMaterialResStorage getSingletonInstance() {
        return INSTANCE;
    }

    private List<MaterialItem> list(String kind) {
        List<MaterialItem> list = new ArrayList<>();
        lists.put(kind, list);
        return list;
    }

    /** Adds the materials already downloaded into the app's folder that the lists lack. */
    public void fillStorage(Context context) {
        File root = new File(context.getFilesDir(), "materials");
        for (Map.Entry<String, List<MaterialItem>> entry : lists.entrySet()) {
            File[] folders = new File(root, entry.getKey()).listFiles();
            if (folders == null) {
                continue;
            }
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory() && !contains(entry.getValue(), folder.getPath())) {
                    String icon = firstImage(folder);
                    entry.getValue().add(new MaterialItem(folder.getName(), folder.getPath(), icon != null ? icon : folder.getPath()));
                }
            }
        }
    }

    /**
     * Fills the lists and reports it. No material server is known to this build, so the online
     * fill is the local one.
     */
    public void fillStorage(Context context, OnFillListener listener, boolean online) {
        fillStorage(context);
        if (listener != null) {
            listener.onFillSuccess();
        }
    }

    private static boolean contains(List<MaterialItem> list, String localPath) {
        for (MaterialItem item : list) {
            if (localPath.equals(item.getLocalPath())) {
                return true;
            }
        }
        return false;
    }

    /** The material's first image file, shown as its icon. */
    private static String firstImage(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg")) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    public List<MaterialItem> getBrowMaterialResList() {
        return browMaterials;
    }

    public List<MaterialItem> getThemeMaterialResList() {
        return themeMaterials;
    }

    public List<MaterialItem> getWigMaterialResList() {
        return wigMaterials;
    }

    public List<MaterialItem> getContourMaterialResList() {
        return contourMaterials;
    }

    public List<MaterialItem> getEarringMaterialRes() {
        return earringMaterials;
    }

    public List<MaterialItem> getEyecontactMaterialResList() {
        return eyecontactMaterials;
    }

    public List<MaterialItem> getEyeshadowMaterialResList() {
        return eyeshadowMaterials;
    }

    public List<MaterialItem> getEyeWearMaterialRes() {
        return eyewearMaterials;
    }

    public List<MaterialItem> getEyelashMaterialResList() {
        return eyelashMaterials;
    }

    public List<MaterialItem> getEyelidMaterialResList() {
        return eyelidMaterials;
    }

    public List<MaterialItem> getEyelineMaterialResList() {
        return eyelineMaterials;
    }
}
