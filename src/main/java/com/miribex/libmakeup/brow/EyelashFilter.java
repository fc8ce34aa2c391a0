package com.miribex.libmakeup.brow;

import android.content.Context;

/** Eyelashes: fine dark strokes out from each upper lid. */
public class EyelashFilter extends EyeMakeupFilter {
    public EyelashFilter(String fragmentShader, Context context) {
        super(fragmentShader);
    }
}
