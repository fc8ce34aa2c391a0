package com.miribex.libbeautycommon.edit.filter;

/** Edits one filter of the shared chain: init finds or builds it, release lets it go. */
public interface FilterEditor {
    void init();

    void release();
}
