package com.miribex.libmakeup.brow;

import com.miribex.libbeautycommon.filter.MaskFilter;

/** Shades the sides of the nose inside the nose mask. */
public class NoseShadowFilter extends MaskFilter {
    public NoseShadowFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
