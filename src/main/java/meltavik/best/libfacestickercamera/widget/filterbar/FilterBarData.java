/*
 * Holds the fixed list of filter resources the camera offers, in display order, each given a
 * context when created. A synchronized getInstance shares one copy built from the application
 * context. Callers read positions and items straight from the live list.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;

import org.photoart.instafilter.resource.FilterRes;
import org.photoart.lib.filter.gpu.GPUFilterType;

import java.util.ArrayList;
import java.util.List;

/** The camera's filters in bar order: "Original" first, then the tone-curve filters. */
public class FilterBarData {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static FilterBarData instance;
    private final List<FilterRes> filters = new ArrayList<>();

    public FilterBarData(Context context) {
        filters.add(new FilterRes("Original", GPUFilterType.NOFILTER));
        filters.add(new FilterRes("Grace", GPUFilterType.SURI));
        filters.add(new FilterRes("Taylor", GPUFilterType.TAYLOR));
        for (FilterRes filter : filters) {
            filter.setContext(context);
        }
    }

    /**
     * Using the application context keeps the shared copy from holding on to an activity;
     * synchronization stops two first callers building two lists.
     */
    public static synchronized FilterBarData getInstance(Context context) {
        if (instance == null) {
            instance = new FilterBarData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The list itself, not a copy, so any change a caller makes is seen by every other caller.
     */
    public List<FilterRes> getFilterList() {
        return filters;
    }

    public int getCount() {
        return filters.size();
    }

    /**
     * Positions run from 0 to getCount() minus 1; others throw IndexOutOfBoundsException.
     */
    public FilterRes getItem(int position) {
        return filters.get(position);
    }
}
