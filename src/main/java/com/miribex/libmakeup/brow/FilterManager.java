package com.miribex.libmakeup.brow;

import com.miribex.libbeautycommon.filter.FilterResult;
import com.miribex.libbeautycommon.group.FilterGroupItem;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chain of makeup filters applied to the photo, in the order they were first added, at most
 * one per filter class. The presenters share it through Holder.get().
 */
public class FilterManager {
    private final List<GPUImageFilter> chain = new CopyOnWriteArrayList<>();

    public static class Holder {
        private static final FilterManager INSTANCE = new FilterManager();

        public static FilterManager get() {
            return INSTANCE;
        }
    }

    /** The applied filter of exactly this class, or null. */
    public GPUImageFilter findFilter(Class<?> type) {
        for (GPUImageFilter f : chain) {
            if (f.getClass() == type) {
                return f;
            }
        }
        return null;
    }

    /** Appends the filter, or puts it in the place of the applied filter of its class. */
    public void addFilter(GPUImageFilter filter) {
        GPUImageFilter old = findFilter(filter.getClass());
        if (old != null) {
            chain.set(chain.indexOf(old), filter);
        } else {
            chain.add(filter);
        }
    }

    public void removeFilter(Class<?> type) {
        GPUImageFilter old = findFilter(type);
        if (old != null) {
            chain.remove(old);
        }
    }

    /** Takes every filter out of the chain, as for a new photo. */
    public void clear() {
        chain.clear();
    }

    /** The whole chain as one filter; filter is the caller's own (see FilterResult.isEmpty). */
    public FilterResult createFilterResult(GPUImageFilter filter) {
        return new FilterResult(chain, filter);
    }

    /** Takes filter out of the chain and returns what is left, as createFilterResult does. */
    public FilterResult removeFilterResult(GPUImageFilter filter) {
        chain.remove(filter);
        return new FilterResult(chain, filter);
    }

    public FilterGroupItem getFilterGroup(GPUImageFilter filter) {
        return new FilterGroupItem(chain, filter);
    }
}
