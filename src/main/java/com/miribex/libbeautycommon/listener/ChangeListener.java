package com.miribex.libbeautycommon.listener;

/**
 * What a makeup panel reports: a style and/or colour position (-1 none, -2 unchanged) or a 0..100
 * progress.
 */
public interface ChangeListener {
    void onProgressChanged(boolean refresh, int... values);

    void onStyleAndColorChanged(boolean refresh, int... values);

    void onStyleChanged(boolean refresh, int... values);
}
