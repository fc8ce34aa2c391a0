/*
 * Builds MediaScanResult lists of images, either by walking folders on disk or by querying the
 * media store. The disk walk (scan, then collect, then listImages) gathers one newest-first list
 * for each folder that holds files with a known image extension, then orders the folders by their
 * newest image. scanAll prefers the media store and falls back to that walk when the store yields
 * nothing. Folder names in a result are only the last path segment, so two folders with the same
 * name in different places appear as separate entries with equal names.
 */
package org.photoart.lib.service;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds images in folders. Within a folder, and between folders, the newest come first; hidden
 * folders (".name") are skipped. No method returns null.
 */
public class MediaScanner {
    /**
     * Matched against the lower-cased end of the file name, so "IMG.JPG" counts, but a file
     * without one of these endings never does.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private static final Comparator<BMImageMediaItem> NEWEST_FIRST = new Comparator<BMImageMediaItem>() {
        @Override
        public int compare(BMImageMediaItem a, BMImageMediaItem b) {
            // The arguments are reversed for descending order: a file modified at 2000 ms sorts
            // before one modified at 1000 ms. Ties fall back to path order, so the result does not
            // depend on the listing order.
            int byDate = Long.compare(b.dateModified, a.dateModified);
            return byDate != 0 ? byDate : a.getPath().compareTo(b.getPath());
        }
    };

    /** dirPath and every folder below it that holds images, one list per folder. */
    public MediaScanResult scanDirectory(Context context, String dirPath) {
        // A null path gives an empty result instead of a scan; the context is not used.
        return dirPath == null ? new MediaScanResult() : scan(new File(dirPath));
    }

    private MediaScanResult scan(File... roots) {
        List<List<BMImageMediaItem>> lists = new ArrayList<>();
        for (File root : roots) {
            collect(root, lists);
        }
        // collect only adds non-empty lists, so get(0) always exists and is that folder's newest
        // image; this makes the folders newest-first as well.
        Collections.sort(lists, new Comparator<List<BMImageMediaItem>>() {
            @Override
            public int compare(List<BMImageMediaItem> a, List<BMImageMediaItem> b) {
                return NEWEST_FIRST.compare(a.get(0), b.get(0));
            }
        });
        MediaScanResult result = new MediaScanResult();
        for (List<BMImageMediaItem> list : lists) {
            // The name comes from the first image's parent folder, which is the folder the list
            // was built from.
            result.add(new File(list.get(0).getPath()).getParentFile().getName(), list);
        }
        return result;
    }

    /** The images directly in dirPath, as one list named dirName (no list when there are none). */
    public MediaScanResult scanFolder(String dirPath, String dirName) {
        MediaScanResult result = new MediaScanResult();
        // A null path gives an empty list, so no entry is added.
        List<BMImageMediaItem> images = dirPath == null ? new ArrayList<BMImageMediaItem>() : listImages(new File(dirPath));
        if (!images.isEmpty()) {
            result.add(dirName, images);
        }
        return result;
    }

    /**
     * Every image the media store lists, grouped by folder. Where the media store lists none (or
     * there is none), external storage and its DCIM and Pictures folders are scanned instead.
     */
    MediaScanResult scanAll(Context context) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Map<String, List<BMImageMediaItem>> byDir = new LinkedHashMap<>();
        // try-with-resources closes the cursor even if the loop throws. A null cursor is allowed:
        // the loop condition skips it and close is not called.
        try (Cursor cursor = context.getContentResolver().query(base, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                File file = path == null ? null : new File(path);
                // Rows with no path, or whose file is no longer on disk, are skipped, so an
                // outdated media store entry never reaches the result.
                if (file == null || !file.isFile()) {
                    continue;
                }
                String dir = file.getParent();
                // The LinkedHashMap keeps folders in the order of their first row. Since the rows
                // come sorted by DATE_MODIFIED descending, the folders come out newest-first and
                // each list stays newest-first.
                if (!byDir.containsKey(dir)) {
                    byDir.put(dir, new ArrayList<BMImageMediaItem>());
                }
                // DATE_MODIFIED is in seconds. Multiplying by 1000 gives the milliseconds that
                // File.lastModified uses in listImages, so 5 becomes 5000.
                byDir.get(dir).add(new BMImageMediaItem(path, ContentUris.withAppendedId(base, cursor.getLong(0)),
                        cursor.getLong(2) * 1000));
            }
        }
        if (byDir.isEmpty()) {
            List<File> roots = new ArrayList<>();
            roots.add(Environment.getExternalStorageDirectory());
            for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
                File dir = Environment.getExternalStoragePublicDirectory(type);
                // Public folders under external storage are already reached by walking its root,
                // so only folders outside it are added; adding them too would list their images
                // twice. The appended separator keeps a sibling such as "/sdcard2" from matching
                // "/sdcard".
                if (!dir.getPath().startsWith(roots.get(0).getPath() + File.separator)) {
                    roots.add(dir);
                }
            }
            return scan(roots.toArray(new File[0]));
        }
        MediaScanResult result = new MediaScanResult();
        for (Map.Entry<String, List<BMImageMediaItem>> entry : byDir.entrySet()) {
            result.add(new File(entry.getKey()).getName(), entry.getValue());
        }
        return result;
    }

    /**
     * Depth-first: a folder's own list is added before its subfolders' lists, and scan re-sorts
     * them afterwards. Hidden subfolders are not entered, but a root whose name starts with a dot
     * is still scanned.
     */
    private void collect(File dir, List<List<BMImageMediaItem>> lists) {
        List<BMImageMediaItem> images = listImages(dir);
        if (!images.isEmpty()) {
            lists.add(images);
        }
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-folder, and the walk then ends at
        // this branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                collect(child, lists);
            }
        }
    }

    private List<BMImageMediaItem> listImages(File dir) {
        List<BMImageMediaItem> images = new ArrayList<>();
        // A null listing from an unreadable or missing folder leaves the list empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    images.add(new BMImageMediaItem(file.getPath(), Uri.fromFile(file), file.lastModified()));
                }
            }
        }
        Collections.sort(images, NEWEST_FIRST);
        return images;
    }

    private static boolean isImage(String name) {
        // Locale.US keeps the lower-casing independent of the device language; under Turkish
        // rules, for example, ".GIF" would lower-case with a dotless i and fail to match.
        String lower = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
