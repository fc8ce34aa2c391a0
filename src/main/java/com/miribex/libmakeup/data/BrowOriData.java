package com.miribex.libmakeup.data;

/** The brow landmarks 33, 42, 302 and 303 as first detected, before any brow is placed. */
public class BrowOriData {
    public static float[] origin_pos33;
    public static float[] origin_pos42;
    public static float[] origin_pos302;
    public static float[] origin_pos303;

    public static boolean isNull() {
        return origin_pos33 == null;
    }
}
