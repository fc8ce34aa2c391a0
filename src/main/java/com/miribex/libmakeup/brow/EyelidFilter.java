package com.miribex.libmakeup.brow;

import android.content.Context;

/** Double eyelid: a soft crease line above each upper lid. */
public class EyelidFilter extends EyeMakeupFilter {
    public EyelidFilter(String fragmentShader, Context context) {
        super(fragmentShader);
    }
}
