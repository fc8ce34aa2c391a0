package com.miribex.libbeautycommon.presenter;

import android.view.MotionEvent;
import android.view.View;

/** A sticker presenter whose sticker can be trimmed by touch, with one step of undo and redo. */
public interface TrimPresenter extends MaterialPresenter {
    void refresh();

    void cancelTrim();

    void confirmTrim();

    /** x and y are the touch as fractions of the photo's width and height. */
    void onTrimTouch(MotionEvent event, float x, float y, float strength);

    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();

    void setTrimView(View view);
}
