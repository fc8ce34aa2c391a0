package org.photoart.lib.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The images found by a scan: one list per folder, each with the folder's name.
 */
public class MediaScanResult {
    private final List<String> dirNames = new ArrayList<>();
    private final List<List<BMImageMediaItem>> itemLists = new ArrayList<>();

    void add(String dirName, List<BMImageMediaItem> items) {
        dirNames.add(dirName);
        itemLists.add(items);
    }

    public List<List<BMImageMediaItem>> getItemLists() {
        return itemLists;
    }

    public String getDirName(int index) {
        return dirNames.get(index);
    }
}
