package com.miribex.libbeautycommon.material.model;

import android.content.Context;

import com.miribex.libbeautycommon.material.task.MaterialTasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A downloadable material: its name, icon, the app version it needs, and the folder (getLocalPath)
 * that holds its files once downloaded.
 */
public class MaterialItem {
    private String name;
    private String iconUrl;
    private String requiredVersion;
    private String localPath;
    private String archiveUrl;
    private boolean downloaded;
    private boolean downloading;

    /** A material already in its folder. */
    public MaterialItem(String name, String localPath, String iconUrl) {
        this.name = name;
        this.localPath = localPath;
        this.iconUrl = iconUrl;
        this.downloaded = true;
    }

    /** A material the server lists: its zip archive at archiveUrl unpacks into localPath. */
    public MaterialItem(String name, String localPath, String iconUrl, String requiredVersion, String archiveUrl) {
        this.name = name;
        this.localPath = localPath;
        this.iconUrl = iconUrl;
        this.requiredVersion = requiredVersion;
        this.archiveUrl = archiveUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Fetches the material's archive off the main thread and unpacks it into its folder; progress,
     * the result and a failure reach the listener on the main thread. A call while one runs is
     * ignored; a material already in its folder succeeds at once.
     */
    public void download(Context context, MaterialTasks.MaterialTaskListener listener) {
        if (downloading) {
            return;
        }
        downloading = true;
        if (archiveUrl != null && !new File(localPath).isDirectory()) {
            fetchArchive(listener);
        } else if (localPath != null && new File(localPath).isDirectory()) {
            listener.onProgress(100);
            listener.onResult(Boolean.TRUE);
        } else {
            listener.onFail();
        }
    }

    private void fetchArchive(final MaterialTasks.MaterialTaskListener listener) {
        MaterialTasks.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    File part = new File(localPath + ".part");
                    unzip(MaterialTasks.fetch(archiveUrl, listener), part);
                    done = part.renameTo(new File(localPath));
                } catch (IOException e) {
                    done = false;
                }
                final boolean success = done;
                MaterialTasks.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            markAsDownloaded();
                            listener.onResult(Boolean.TRUE);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /** Writes the archive's files, flat, into folder. */
    private static void unzip(byte[] archive, File folder) throws IOException {
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public void markAsDownloaded() {
        downloaded = true;
    }

    public void resetDownloadState() {
        downloading = false;
    }
}
