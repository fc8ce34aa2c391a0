package com.miribex.libbeautycommon.group;

import com.miribex.libbeautycommon.filter.FilterResult;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.List;

/** The applied filters as one group filter, as a render callback takes them. */
public class FilterGroupItem extends FilterResult {
    public FilterGroupItem(List<GPUImageFilter> chain, GPUImageFilter filter) {
        super(chain, filter);
    }

    /** True when the group holds no filter besides the caller's own: draw that one alone. */
    public boolean isSingle() {
        return isEmpty();
    }
}
