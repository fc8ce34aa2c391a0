package org.syneno.libadphotoselect;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.service.MediaScanResult;
import org.photoart.lib.service.MediaScanner;

/**
 * Scans the single folders the photo selector shows first.
 */
public class ScanHelper {

    /** The photos directly in dirPath, newest first, as one list named dirName (none if empty). */
    public static MediaScanResult scanFolder(Context context, String dirPath, String dirName) {
        return new MediaScanner().scanFolder(dirPath, dirName);
    }

    /**
     * The example photos in dirPath, in file-name order (they are copied all at once, so their
     * dates tell nothing); null when there is no folder.
     */
    public static MediaScanResult scanExampleFolder(Context context, String dirPath, String dirName) {
        if (dirPath == null) {
            return null;
        }
        MediaScanResult result = new MediaScanner().scanFolder(dirPath, dirName);
        for (List<BMImageMediaItem> items : result.getItemLists()) {
            Collections.sort(items, new Comparator<BMImageMediaItem>() {
                @Override
                public int compare(BMImageMediaItem a, BMImageMediaItem b) {
                    return a.getPath().compareTo(b.getPath());
                }
            });
        }
        return result;
    }
}
