package com.miribex.libmakeup.presenter;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.filter.MaskFilter;
import com.miribex.libbeautycommon.filter.StrengthAdjustable;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.cosmetic.MaterialProvider;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * One makeup filter in the shared FilterManager chain, as a tool's panel drives it. onSelect takes
 * a style (-1 takes the filter off the chain, -2 keeps the current one; otherwise the style's mask
 * from the masks, or, for a tool without masks, the palette colour at that index) and a colour of
 * the palette. onProgress takes the strength (0..100 as 0..1); a tool with neither masks nor
 * palette is only a slider: it goes on with the strength, and -1 takes it off. A filter of the
 * type already in the chain is taken up; otherwise create() makes one, at once or after its render
 * passes, and hands it to onFiltered, which gives it the saved colour and strength.
 */
public abstract class MakeupFilterPresenter<F extends GPUImageFilter & StrengthAdjustable>
        implements ChangeListener, MakeupFilters.FilterCallback<F> {
    private final BeautyView view;
    private final Class<F> type;
    private final MaterialProvider masks;
    private final ColorPalette colors;
    private final int savedColor;
    private final int savedProgress;
    private FilterManager filterManager;
    private FilterResult filterResult;
    private F filter;
    private boolean filterAttached;

    public MakeupFilterPresenter(BeautyView view, Class<F> type, MaterialProvider masks, ColorPalette colors,
                                 int savedColor, int savedProgress) {
        this.view = view;
        this.type = type;
        this.masks = masks;
        this.colors = colors;
        this.savedColor = savedColor;
        this.savedProgress = savedProgress;
    }

    /** Makes the filter from MakeupFilters and hands it to onFiltered. */
    protected abstract void create();

    /** Puts the style's mask into the filter (a mask filter unless a tool says otherwise). */
    protected void setStyle(F filter, final int index) {
        ((MaskFilter) filter).setMask(new MaskProvider() {
            @Override
            public Bitmap getMask() {
                return masks.getBitmap(index);
            }
        }, true);
    }

    /** Hands a colour (rgba, 0..1) to the filter; the tools with colours say how. */
    protected void setColor(F filter, float[] rgba) {
    }

    @Override
    public void init() {
        filterManager = FilterManager.Holder.get();
        filter = type.cast(filterManager.findFilter(type));
        filterAttached = filter != null;
        if (filter == null) {
            view.showLoading();
            create();
        }
    }

    @Override
    public void onFiltered(F filter) {
        this.filter = filter;
        filter.setStrength(ImageMath.scaleProgress(Math.max(savedProgress, 0), 0, 1f));
        color(savedColor);
        view.onFilterLoaded();
    }

    private void color(int index) {
        float[] rgba = colors == null ? null : colors.getRgba(index);
        if (rgba != null) {
            setColor(filter, rgba);
        }
    }

    @Override
    public void onSelect(boolean updateView, int... values) {
        // nothing until the filter is made
        if (filter == null) {
            return;
        }
        if (values[0] == -1) {
            attach(false, updateView);
            return;
        }
        if (values[0] != -2 && masks != null) {
            setStyle(filter, values[0]);
        } else if (values[0] != -2) {
            color(values[0]);
        }
        if (values.length > 1 && values[1] >= 0) {
            color(values[1]);
        }
        attach(true, updateView);
    }

    @Override
    public void onProgress(boolean updateView, int... values) {
        if (filter == null) {
            return;
        }
        boolean slider = masks == null && colors == null;
        if (values[0] == -1 && slider) {
            attach(false, updateView);
            return;
        }
        filter.setStrength(ImageMath.scaleProgress(values[0], 0, 1f));
        attach(filterAttached || slider, updateView);
    }

    /** Puts the filter on the chain or takes it off, and shows the chain. */
    private void attach(boolean on, boolean updateView) {
        if (on && !filterAttached) {
            filterManager.addFilter(filter);
        } else if (!on) {
            filterManager.removeFilter(type);
        }
        filterAttached = on;
        if (updateView) {
            if (filterResult == null) {
                filterResult = filterManager.createFilterResult(filter);
            }
            view.setFilter(on || !filterResult.isEmpty() ? filterResult : null);
        }
    }

    @Override
    public void release() {
    }
}
