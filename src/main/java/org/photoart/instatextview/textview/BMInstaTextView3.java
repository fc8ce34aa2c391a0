package org.photoart.instatextview.textview;

import android.graphics.Typeface;

import java.util.List;

/**
 * The text tool's view; it keeps the typefaces preloaded at start for every text it shows.
 */
public class BMInstaTextView3 {
    private static List<Typeface> tfList;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
