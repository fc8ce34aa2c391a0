package org.photoart.instafilter.resource;

import org.photoart.instafilter.FilterFactory;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.resource.BMWBImageRes;

/** One entry of a filter bar: its display name, its filter type and the curve file behind it. */
public class FilterRes extends BMWBImageRes {
    private final GPUFilterType filterType;

    public FilterRes(String name, GPUFilterType filterType) {
        setName(name);
        setShowText(name);
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /** The asset path of the filter's tone curve. */
    public String getManagerName() {
        return FilterFactory.curveAsset(filterType);
    }
}
