package com.miribex.libbeautycommon.presenter;

/** A presenter driven by one slider only (0..100, -1 for off). */
public interface ProgressPresenter {
    void onProgressChanged(boolean refresh_history, int... params);
}
