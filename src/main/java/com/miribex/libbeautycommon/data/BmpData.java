package com.miribex.libbeautycommon.data;

import android.graphics.Bitmap;

/**
 * The photo being edited, shared between screens: the original (sSrcBmp), its beautified copy
 * that the GL passes read (sFairBmp), the hair region mask, the camera shot, and the photo size.
 */
public class BmpData {
    public static Bitmap sSrcBmp;
    public static Bitmap sFairBmp;
    public static Bitmap sHairRegionBmp;
    public static Bitmap sCameraBmp;
    public static int sBmpWidth;
    public static int sBmpHeight;
}
