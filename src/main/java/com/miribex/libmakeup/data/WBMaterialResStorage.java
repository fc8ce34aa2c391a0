package com.miribex.libmakeup.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.material.task.MaterialTasks;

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
 * <p>
 * The material server's list, "list.json" under the base URL, is a JSON object keyed by kind
 * ("eyeshadow", "wig", ...), each an array of {"name", "icon", "archive", "version"}, where icon and
 * archive (a zip of the material's files) are paths under the base URL.
 */
public class WBMaterialResStorage {
    /** The system property holding the material server's base URL, ending in "/". */
    public static final String SERVER_URL_PROPERTY = "material.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765/";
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
     * Fills the lists from the app's folder and, when online, adds what the material server lists
     * besides; the listener hears the outcome on the main thread.
     */
    public void fillStorage(final Context context, final OnFillListener listener, boolean online) {
        fillStorage(context);
        if (!online) {
            if (listener != null) {
                listener.onFillSuccess();
            }
            return;
        }
        final String base = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        final File root = new File(context.getFilesDir(), "materials");
        MaterialTasks.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, List<MaterialItem>> listed;
                try {
                    listed = parseList(new String(MaterialTasks.fetch(base + "list.json", null), "UTF-8"), base, root);
                } catch (Exception e) {
                    listed = null;
                }
                final Map<String, List<MaterialItem>> found = listed;
                MaterialTasks.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) {
                            for (Map.Entry<String, List<MaterialItem>> entry : lists.entrySet()) {
                                for (MaterialItem item : found.get(entry.getKey())) {
                                    if (!contains(entry.getValue(), item.getLocalPath())) {
                                        entry.getValue().add(item);
                                    }
                                }
                            }
                        }
                        if (listener == null) {
                            return;
                        }
                        if (found != null) {
                            listener.onFillSuccess();
                        } else {
                            listener.onFillFail();
                        }
                    }
                });
            }
        });
    }

    /** The listed materials of each kind; each unpacks into its folder materials/<kind>/<name>. */
    private Map<String, List<MaterialItem>> parseList(String text, String base, File root) {
        JSONObject list = JSON.parseObject(text);
        Map<String, List<MaterialItem>> found = new LinkedHashMap<>();
        for (Map.Entry<String, List<MaterialItem>> entry : lists.entrySet()) {
            JSONArray items = list.getJSONArray(entry.getKey());
            List<MaterialItem> kind = new ArrayList<>();
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.getString("name");
                kind.add(new MaterialItem(name, new File(root, entry.getKey() + "/" + name).getPath(),
                        base + item.getString("icon"), item.getString("version"), base + item.getString("archive")));
            }
            found.put(entry.getKey(), kind);
        }
        return found;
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
