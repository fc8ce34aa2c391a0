package com.miribex.libbeautycommon.data;

/** The face landmark indices a filter reads (JSON pointindexarray). */
public class FacePointsIndexParam {
    public int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }
}
