package com.miribex.libmakeup.data;

/** The colour of a downloaded wig's thumbnail (JSON wigThumbColor, RGB or ARGB). */
public class WigThumbColorParam {
    public int wigThumbColor;

    public int getWigThumbColor() {
        return wigThumbColor;
    }
}
