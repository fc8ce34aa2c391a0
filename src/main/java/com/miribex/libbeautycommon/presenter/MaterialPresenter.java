package com.miribex.libbeautycommon.presenter;

/** A sticker presenter that renders through a RenderCallback; values as in ChangeListener. */
public interface MaterialPresenter {
    void init();

    void release();

    void onItemSelected(boolean refresh_history, int... params);

    void onProgressChanged(boolean refresh_history, int... params);
}
