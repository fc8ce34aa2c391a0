/*
 * Drives a ConcealerFilter for a BeautyView from selection and slider events. init must run first:
 * it reuses a ConcealerFilter already registered in the shared FilterManager or creates one, and
 * then applies the saved intensity. onSelect swaps the mask and registers the filter on first use,
 * or removes it when given -1. onProgress sets intensity and blur. Each then hands the view either
 * the bare filter or the manager's FilterResult.
 */
package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.data.RenderStatus;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.mask.MaskSource;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libmakeup.brow.ConcealerFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.cosmetic.EyeContactResMaterials;
import com.miribex.libmakeup.data.MakeupStatus;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class EyeContactPresenter implements ChangeListener {

    private BeautyView view;
    private Context context;
    private EyeContactResMaterials eyeContactMaskProvider;
    private FilterManager filterManager;
    private ConcealerFilter eyeContactFilter;
    /**
     * True once eyeContactFilter is registered with filterManager. The removal path clears it so
     * that a later selection adds the filter again.
     */
    private boolean filterAttached = false;
    private FilterResult filterResult;

    public EyeContactPresenter(Context context, BeautyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        eyeContactMaskProvider = new EyeContactResMaterials(context);

        filterManager = FilterManager.Holder.get();
        GPUImageFilter f = filterManager.findFilter(ConcealerFilter.class);
        // A filter found in the manager was registered earlier, so it is marked attached. A newly
        // created one waits for the first onSelect.
        if (f != null && f instanceof ConcealerFilter) {
            eyeContactFilter = (ConcealerFilter) f;
            filterAttached = true;
            view.setFilterEnabled(true);
        } else {
            eyeContactFilter = MakeupFilters.createConcealer(context);
        }

        // Only intensity is loaded from saved status, within bounds 0 to 0.7. Blur keeps whatever
        // value the filter already has until onProgress sends values[1].
        eyeContactFilter.setIntensity(ImageMath.scaleProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 0.7f));
    }

    @Override
    public void onSelect(boolean updateView, final int... values) {
        // -1 removes the filter only once the GPU render flag is set. Otherwise -1 falls through
        // and is checked as a mask index.
        if (values[0] == -1 && RenderStatus.isFinishGPURender) {
            filterAttached = false;
            view.setFilterEnabled(false);
            filterManager.removeFilter(ConcealerFilter.class);
            if (updateView) {
                FilterResult r = filterManager.removeFilterResult(eyeContactFilter);
                if (r.isEmpty()) {
                    view.setFilter(null);
                } else {
                    view.setFilter(r);
                }
            }
            return;
        }

        // -2 keeps the current mask. An index the materials reject ends the call before any attach
        // or redraw.
        if (values[0] != -2) {
            if (!eyeContactMaskProvider.isAvailable(values[0])) {
                return;
            }

            // The mask bitmap is loaded only when the filter requests it, using the index taken
            // from the final values array.
            eyeContactFilter.setMaskProvider(new MaskSource() {
                @Override
                public Bitmap getMask() {
                    return eyeContactMaskProvider.getBitmap(values[0]);
                }
            });
        }

        // Any accepted selection, including -2, registers the filter if it is not yet attached.
        if (!filterAttached) {
            filterAttached = true;
            view.setFilterEnabled(true);
            filterManager.addFilter(eyeContactFilter);
        }

        if (updateView) {
            updateView();
        }
    }

    @Override
    public void onProgress(boolean updateView, int... values) {
        if (values[0] != -2) {
            // Each slot is optional, and -2 skips it. Intensity is bounded by 0 and 0.7, the same
            // as in init.
            eyeContactFilter.setIntensity(ImageMath.scaleProgress(values[0], 0, 0.7f));
        }
        if (values.length > 1 && values[1] != -2) {
            // Blur has a nonzero lower bound, 0.15 to 0.31, unlike the intensity range.
            eyeContactFilter.setBlur(ImageMath.scaleProgress(values[1], 0.15f, 0.31f));
        }

        if (updateView) {
            updateView();
        }
    }

    private void updateView() {
        // The result is requested from the manager once and cached. An empty result means the
        // concealer filter is shown on its own.
        if (filterResult == null) {
            filterResult = filterManager.createFilterResult(eyeContactFilter);
        }

        if (filterResult.isEmpty()) {
            view.setFilter(eyeContactFilter);
        } else {
            view.setFilter(filterResult);
        }
    }

    @Override
    public void release() {

    }
}
