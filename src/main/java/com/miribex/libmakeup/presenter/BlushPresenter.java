/*
 * Drives a blush filter for a BeautyView from selection and slider events. init must run before
 * the other callbacks. It fetches the shared FilterManager, reuses a BlushFilter already
 * registered there or builds a new one, and loads intensity and color from the saved MakeupStatus.
 * onSelect swaps the mask and color and registers the filter on first use, or removes it when
 * given -1. onProgress changes intensity. Both then hand the view either the bare filter or the
 * manager's FilterResult.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.data.RenderStatus;
import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.mask.MaskSource;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libmakeup.brow.BlushFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.cosmetic.BlushPalette;
import com.miribex.libmakeup.cosmetic.BlushProvider;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.data.MakeupStatus;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class BlushPresenter implements ChangeListener {

    private ColorPalette colorPalette;
    private BeautyView view;
    private Context context;
    private BlushProvider blushMaskProvider;
    private FilterManager filterManager;
    private BlushFilter blushFilter;
    /**
     * Tracks whether blushFilter is registered with filterManager, so onSelect adds it only once
     * and the removal path resets it.
     */
    private boolean filterAttached = false;
    /**
     * Built on the first updateView call and reused after that.
     */
    private FilterResult filterResult;

    public BlushPresenter(Context context, BeautyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        colorPalette = new BlushPalette();
        blushMaskProvider = new BlushProvider(context);

        filterManager = FilterManager.Holder.get();
        // A filter found here was registered earlier, so it is marked attached at once. A newly
        // created filter stays detached until the first onSelect.
        GPUImageFilter f = filterManager.findFilter(BlushFilter.class);
        if (f != null && f instanceof BlushFilter) {
            blushFilter = (BlushFilter) f;
            filterAttached = true;
            view.setFilterEnabled(true);
        } else {
            blushFilter = MakeupFilters.createBlush(context);
        }

        // Both branches end here, so a reused filter is also reset to the stored slider position
        // and palette slot.
        blushFilter.setIntensity(ImageMath.scaleProgress(MakeupStatus.BlushStatus.sCurBlushProgress, 0, 1f));
        blushFilter.setColor(colorPalette.getRgba(MakeupStatus.BlushStatus.sCurSelectBlushColorPos));
    }

    @Override
    public void onSelect(boolean updateView, final int... values) {
        // -1 clears the blush only once the GPU render flag is set. Otherwise -1 falls through to
        // the selection path below.
        if (values[0] == -1 && RenderStatus.isFinishGPURender) {
            filterManager.removeFilter(BlushFilter.class);
            filterAttached = false;
            view.setFilterEnabled(false);

            if (updateView) {
                FilterResult r = filterManager.removeFilterResult(blushFilter);
                if (r.isEmpty()) {
                    view.setFilter(null);
                } else {
                    view.setFilter(r);
                }
            }
            return;
        }

        // -2 in a slot leaves that setting unchanged. An index the provider rejects ends the call
        // before any attach or redraw.
        if (values[0] != -2) {
            if (!blushMaskProvider.isValidIndex(values[0])) {
                return;
            }

            // The bitmap is fetched only when the filter asks for its mask, using the index taken
            // from the final values array.
            blushFilter.setMaskProvider(new MaskSource() {
                @Override
                public Bitmap getMask() {
                    return blushMaskProvider.getBitmap(values[0]);
                }
            });
        }

        // values[1] is optional, and both -1 and -2 keep the current color.
        if (values.length > 1 && values[1] != -2 && values[1] != -1) {
            blushFilter.setColor(colorPalette.getRgba(values[1]));
        }

        // Reached on any accepted selection, including one that changes only the color.
        if (!filterAttached) {
            filterAttached = true;

            filterManager.addFilter(blushFilter);
            view.setFilterEnabled(true);
        }

        if (updateView) {
            updateView();
        }
    }

    @Override
    public void onProgress(boolean updateView, int... values) {
        blushFilter.setIntensity(ImageMath.scaleProgress(values[0], 0, 1f));

        if (updateView) {
            updateView();
        }
    }

    private void updateView() {
        // The result is requested from the manager once and cached. An empty result means the
        // blush filter is shown on its own.
        if (filterResult == null) {
            filterResult = filterManager.createFilterResult(blushFilter);
        }

        if (filterResult.isEmpty()) {
            view.setFilter(blushFilter);
        } else {
            view.setFilter(filterResult);
        }
    }

    @Override
    public void release() {

    }
}
