/*
 * Holds one image's file path, content URI and modification time.
 */
package org.photoart.lib.service;

import android.net.Uri;

/**
 * One image on the device, or the camera tile placed first in a grid.
 */
public class BMImageMediaItem {
    private String path;
    private Uri contentUri;
    /**
     * Package-private so the scanner's comparator can read it directly; it is in milliseconds, and
     * the public constructor leaves it 0 and the path null.
     */
    long dateModified;
    private boolean cameraTile;

    public BMImageMediaItem() {
    }

    BMImageMediaItem(String path, Uri contentUri, long dateModified) {
        this.path = path;
        this.contentUri = contentUri;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public boolean isCameraTile() {
        return cameraTile;
    }

    public void setCameraTile(boolean cameraTile) {
        this.cameraTile = cameraTile;
    }
}
