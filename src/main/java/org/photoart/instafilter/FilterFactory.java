package org.photoart.instafilter;

import android.content.Context;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.GPUImageFilterCreator;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.Locale;

/** Makes the filter of each filter type: a tone curve from the assets, or nothing for NOFILTER. */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        return GPUImageFilterCreator.createACVCurveFilter(context, curveAsset(type));
    }

    /** The asset holding the type's tone curve, e.g. filter/camera_filter/suri.acv. */
    public static String curveAsset(GPUFilterType type) {
        return "filter/camera_filter/" + type.name().toLowerCase(Locale.US) + ".acv";
    }
}
