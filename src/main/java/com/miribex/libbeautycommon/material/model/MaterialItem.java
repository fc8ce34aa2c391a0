package com.miribex.libbeautycommon.material.model;

/** A downloaded material; its files lie in the folder getLocalPath names. */
public class MaterialItem {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
