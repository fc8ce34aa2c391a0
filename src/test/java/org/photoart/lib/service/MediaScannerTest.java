/*
 * Checks that a directory scan groups image files by subfolder and orders both folders and files
 * newest first. Each file carries a set modification time. Extensions are matched regardless of
 * case, so new.PNG counts. Text files and the dot-named folder are left out, and a missing
 * directory gives an empty result.
 */
package org.photoart.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates the folder if needed and writes a one-byte file whose modification time is then set,
     * so the test controls the order.
     */
    static void file(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        file.setLastModified(modified);
    }

    @Test
    public void directoryScanListsEachPhotoFolderNewestFirst() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        file(new File(dcim, "Camera"), "old.jpg", 1_000_000L);
        file(new File(dcim, "Camera"), "new.PNG", 3_000_000L);
        // The newest file in Camera is not an image, and its 5,000,000 does not move Camera ahead
        // of Screens.
        file(new File(dcim, "Camera"), "notes.txt", 5_000_000L);
        file(new File(dcim, "Screens"), "shot.jpg", 4_000_000L);
        // Holds the newest file of all (6,000,000), yet adds no group.
        file(new File(dcim, ".thumbnails"), "thumb.jpg", 6_000_000L);

        MediaScanResult result = new MediaScanner().scanDirectory(context, dcim.getPath());

        assertEquals(2, result.getItemLists().size());
        // Screens' newest photo (4,000,000) is newer than Camera's (3,000,000), so Screens comes
        // first.
        assertEquals("Screens", result.getDirName(0));
        assertEquals("Camera", result.getDirName(1));
        List<BMImageMediaItem> camera = result.getItemLists().get(1);
        assertEquals(2, camera.size());
        assertTrue(camera.get(0).getPath().endsWith("/Camera/new.PNG"));
        assertTrue(camera.get(1).getPath().endsWith("/Camera/old.jpg"));
        // A path that does not exist gives no groups rather than an error.
        assertTrue(new MediaScanner().scanDirectory(context, new File(dcim, "absent").getPath()).getItemLists().isEmpty());
    }
}
