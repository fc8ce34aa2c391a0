package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import org.photoart.lib.resource.BMWBImageRes;

/** A face-sticker material. */
public class WBStickerMaterialRes extends BMWBImageRes {

    /** The name that tells this material from all others: its resource name. */
    public String getUniqueName() {
        return getName();
    }
}
