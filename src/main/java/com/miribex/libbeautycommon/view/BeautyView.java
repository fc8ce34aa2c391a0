package com.miribex.libbeautycommon.view;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** The photo view that shows the photo through a filter (a single one or a FilterResult). */
public interface BeautyView {
    void setFilterEnabled(boolean enabled);

    /** Shows the photo through the filter; null shows it unfiltered. */
    void setFilter(GPUImageFilter filter);

    void showLoading();

    void onFilterLoaded();
}
