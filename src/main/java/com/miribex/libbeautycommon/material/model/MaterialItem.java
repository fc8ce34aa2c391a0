package com.miribex.libbeautycommon.material.model;

import android.content.Context;

import com.miribex.libbeautycommon.material.task.MaterialTasks;

import java.io.File;

/**
 * A downloadable material: its name, icon, the app version it needs, and the folder (getLocalPath)
 * that holds its files once downloaded.
 */
public class MaterialItem {
    private String name;
    private String iconUrl;
    private String requiredVersion;
    private String localPath;
    private boolean downloaded;
    private boolean downloading;

    /** A material already in its folder. */
    public MaterialItem(String name, String localPath, String iconUrl) {
        this.name = name;
        this.localPath = localPath;
        this.iconUrl = iconUrl;
        this.downloaded = true;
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
     * Fetches the material into its folder; a call while one runs is ignored. No material server is
     * known to this build, so only a material whose folder is already there succeeds.
     */
    public void download(Context context, MaterialTasks.MaterialTaskListener listener) {
        if (downloading) {
            return;
        }
        downloading = true;
        if (localPath != null && new File(localPath).isDirectory()) {
            listener.onProgress(100);
            listener.onResult(Boolean.TRUE);
        } else {
            listener.onFail();
        }
    }

    public void markAsDownloaded() {
        downloaded = true;
    }

    public void resetDownloadState() {
        downloading = false;
    }
}
