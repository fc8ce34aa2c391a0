package com.miribex.libmakeup.data;

/** A brow style's points 33, 301 and 302 in its 200 x 150 template (JSON pos33, pos301, pos302). */
public class BrowParam {
    public float[] pos33;
    public float[] pos301;
    public float[] pos302;

    public float[] getPos33() {
        return pos33;
    }

    public float[] getPos301() {
        return pos301;
    }

    public float[] getPos302() {
        return pos302;
    }
}
