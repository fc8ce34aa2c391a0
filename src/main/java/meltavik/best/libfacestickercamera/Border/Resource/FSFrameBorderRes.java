package meltavik.best.libfacestickercamera.Border.Resource;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;

import org.photoart.lib.resource.BMWBImageRes;

/** A layout of the border picker: its type and the height/width of its first shot's cell. */
public class FSFrameBorderRes extends BMWBImageRes {
    private final FSBorderInfo.BorderType borderType;
    private final float ratio;

    FSFrameBorderRes(FSBorderInfo.BorderType borderType, float ratio) {
        this.borderType = borderType;
        this.ratio = ratio;
    }

    public FSBorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public float getRatio() {
        return ratio;
    }
}
