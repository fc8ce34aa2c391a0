package org.photoart.lib.resource;

/** A resource shown as an image tile, with its text under it when it has one. */
public class BMWBImageRes extends BMWBRes {

    public boolean getIsShowText() {
        return getShowText() != null;
    }
}
