package com.miribex.libbeautycommon.mask;

/** A MaskProvider, as the presenters name it. */
public interface MaskSource extends MaskProvider {
}
