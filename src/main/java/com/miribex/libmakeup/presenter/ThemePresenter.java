package com.miribex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.mask.MaskSource;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libmakeup.brow.BrowMakeupFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.cosmetic.EmptyPalette;
import com.miribex.libmakeup.cosmetic.ThemeProvider;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;

/**
 * Presenter for a theme (a whole look). Of a theme's parts it applies its brows: the theme's brow
 * image, placed by the theme's brow points, through the shared brow filter. A theme's brows replace
 * a single brow style chosen before it.
 */
public class ThemePresenter implements ChangeListener {

    private Context context;
    private BeautyView view;
    private ThemeProvider themeProvider;
    private FilterManager filterManager;
    private BrowMakeupFilter browFilter;

    public ThemePresenter(Context context, BeautyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        themeProvider = new ThemeProvider(context);
        filterManager = FilterManager.Holder.get();
        browFilter = (BrowMakeupFilter) filterManager.findFilter(BrowMakeupFilter.class);
        if (browFilter == null) {
            // As for the brow tool, the brow filter is built asynchronously; picks wait for it.
            view.showLoading();
            MakeupFilters.applyBrowRemoval(context, new MakeupFilters.FilterCallback<BrowMakeupFilter>() {
                @Override
                public void onFiltered(BrowMakeupFilter filter) {
                    browFilter = filter;
                    // the brow tool's colour, intensity and blur, as BrowPresenter applies them
                    browFilter.setBrowColor(new EmptyPalette().getRgba(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
                    browFilter.setBrowIntensity(ImageMath.scaleProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1));
                    browFilter.setBrowBlur(ImageMath.scaleProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 0.3f));
                    view.onFilterLoaded();
                }
            });
        }
    }

    /** values[0]: the theme's index in ThemeProvider, or -1 for none. */
    @Override
    public void onSelect(boolean updateView, int... values) {
        final int index = values[0];
        if (browFilter == null || index == -2) {
            return;
        }
        if (index == -1) {
            // The theme's brows go with it, unless a single brow style has been chosen since.
            if (MakeupStatus.BrowStatus.sCurSelectBrowPos == -1) {
                FilterResult r = filterManager.removeFilterResult(browFilter);
                if (updateView) {
                    view.setFilter(r.isEmpty() ? null : r);
                }
            }
            return;
        }
        final ThemeParam param = themeProvider.loadParams(index);
        if (param == null || param.getEyebrows() == null) {
            return;
        }
        MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
        browFilter.setBrowMask(new MaskSource() {
            @Override
            public Bitmap getMask() {
                return themeProvider.loadImage(index, param.getEyebrows().getRes_name());
            }
        });
        browFilter.applyBrowParam(param.getEyebrows());
        filterManager.addFilter(browFilter);
        if (updateView) {
            FilterResult r = filterManager.createFilterResult(browFilter);
            view.setFilter(r.isEmpty() ? browFilter : r);
        }
    }

    /** A theme has no strength of its own. */
    @Override
    public void onProgress(boolean updateView, int... values) {
    }

    @Override
    public void release() {
    }
}
