/*
 * Lists the files in the fonts asset folder once, when constructed, and hands them out by index as
 * items that load a typeface only when asked. The sorted list does not change after the
 * constructor, and an index outside 0..getCount()-1 fails at the array access.
 */
package org.photoart.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * The fonts bundled under assets/fonts, in file-name order.
 */
public class FontLoader {
    private static final String FONT_DIR = "fonts";
    /**
     * Starts empty, so getCount is 0 and there is nothing to index when listing throws or returns
     * null.
     */
    private String[] names = new String[0];

    public FontLoader(Context context) {
        try {
            String[] list = context.getAssets().list(FONT_DIR);
            if (list != null) {
                // Sorting fixes the index order, e.g. a.ttf before b.ttf, whatever order list
                // returned.
                java.util.Arrays.sort(list);
                names = list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return names.length;
    }

    public FontItem getItem(int index) {
        return new FontItem(FONT_DIR + "/" + names[index]);
    }

    public static class FontItem {
        private final String assetPath;

        FontItem(String assetPath) {
            this.assetPath = assetPath;
        }

        /** The typeface of this font file, or null when it cannot be loaded. */
        public Typeface getTypeface(Context context) {
            try {
                return Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
