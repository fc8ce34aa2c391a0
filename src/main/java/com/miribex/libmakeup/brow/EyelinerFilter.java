package com.miribex.libmakeup.brow;

import android.content.Context;

/** Eyeliner: a dark line along each upper lid. */
public class EyelinerFilter extends EyeMakeupFilter {
    public EyelinerFilter(String fragmentShader, Context context) {
        super(fragmentShader);
    }
}
