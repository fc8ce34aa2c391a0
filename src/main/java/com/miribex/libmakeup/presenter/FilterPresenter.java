/*
 * Sets the strength of a single de-gloss GPU filter held in the shared FilterManager from a
 * progress value. init adopts an existing DeGlossFilter, or creates one without adding it. The
 * first progress other than -1 adds the filter to the manager. When refresh_history is set, each
 * change asks the callback to render either the filter alone or the group that holds it.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;

import com.miribex.libbeautycommon.edit.filter.FilterEditor;
import com.miribex.libbeautycommon.group.FilterGroupItem;
import com.miribex.libbeautycommon.presenter.ProgressPresenter;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.brow.DeGlossFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class FilterPresenter implements FilterEditor, ProgressPresenter {

    private Context context;
    private RenderCallback callback;

    private DeGlossFilter filter;
    private FilterManager filterManager;
    private FilterGroupItem filterItem;
    /**
     * Once true it stays true: a -1 progress zeroes the strength but leaves the filter in the
     * manager.
     */
    private boolean filterAdded = false;

    public FilterPresenter(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void init() {
        filterManager = FilterManager.Holder.get();
        GPUImageFilter existing = filterManager.findFilter(DeGlossFilter.class);
        if (existing != null && existing instanceof DeGlossFilter) {
            filter = (DeGlossFilter) existing;
            filterAdded = true;
        } else {
            filter = MakeupFilters.createDeGloss(context);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onProgressChanged(boolean refresh_history, int... params) {
        // -1 sets strength 0 without adding the filter.
        if (params[0] == -1) {
            filter.setStrength(0F);
            if (refresh_history) {
                applyFilter();
            }
            return;
        }

        if (!filterAdded) {
            filterAdded = true;
            filterManager.addFilter(filter);
        }
        // Progress is scaled into a strength between 0 and 0.34.
        filter.setStrength(ImageMath.scaleProgress(params[0], 0F, 0.34F));
        if (refresh_history) {
            applyFilter();
        }

    }

    private void applyFilter() {
        // The group is looked up on the first render and reused afterwards.
        if (filterItem == null) {
            filterItem = filterManager.getFilterGroup(filter);
        }
        // A group holding only this filter is rendered as the bare filter.
        if (filterItem.isSingle()) {
            callback.renderFilter(filter);
        } else {
            callback.renderFilterGroup(filterItem);
        }
    }
}
