package com.miribex.libbeautycommon.data;

/** Landmark indices read from a JSON params file: {"pointindexarray": [...]}. */
public class FacePointsIndexParam {
    private int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }

    public void setPointindexarray(int[] pointindexarray) {
        this.pointindexarray = pointindexarray;
    }
}
