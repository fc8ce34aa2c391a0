package com.miribex.libbeautycommon.presenter;

/**
 * A makeup presenter that renders to a BeautyView. Values: -1 removes, -2 leaves the slot as it
 * is, anything else is an index into the material (onSelect) or a 0..100 progress (onProgress).
 */
public interface ChangeListener {
    void init();

    void onSelect(boolean updateView, int... values);

    void onProgress(boolean updateView, int... values);

    void release();
}
