package com.miribex.libmakeup.data;

/**
 * Where a hat sits (JSON anchorX, anchorY, widthScale): its point (anchorX, anchorY), as fractions
 * of the hat image, goes on the middle of the line between the outer brow ends, and the hat is
 * widthScale times that line's length wide.
 */
public class HatParam {
    public float anchorX;
    public float anchorY;
    public float widthScale;

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getWidthScale() {
        return widthScale;
    }
}
