/*
 * Builds every filter item view once, from the shared FilterBarData list, and lays them out in a
 * horizontally scrolling row filling this frame. Each item's click marks it selected in the
 * adapter and then tells the listener its position and filter. The adapter owns the item images,
 * which release() hands back.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import meltavik.best.libfacestickercamera.resource.filter.FilterListAdapter;

import org.photoart.instafilter.resource.FilterRes;

/** The filter bar: the camera's filters in a row that scrolls sideways; a tap picks one. */
public class FilterBarTheme2View extends FrameLayout {

    public interface OnFilterBarTheme2ViewItemClickListener {
        void onItemClick(View view, int position, FilterRes res);
    }

    private final FilterListAdapter adapter;
    private OnFilterBarTheme2ViewItemClickListener listener;

    /** barHeight: the bar's height in pixels; the items are square, 3/5 of it. */
    public FilterBarTheme2View(Context context, int barHeight) {
        super(context);
        setBackgroundColor(0xCC222222);
        // The shared list, so bar positions match FilterBarData positions.
        final List<FilterRes> filters = FilterBarData.getInstance(context).getFilterList();
        // Items are square at three fifths of the bar height, with integer division, for example a
        // 100-pixel bar gives 60-pixel items.
        adapter = new FilterListAdapter(context, filters.toArray(new FilterRes[0]), barHeight * 3 / 5, null, 0);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // All items are made up front, with no view recycling, since the row is not a list view.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy so each click handler keeps its own position.
            final int position = i;
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so the listener already sees the
                    // new choice.
                    adapter.setSelectedPosition(position);
                    if (listener != null) {
                        // The adapter was built from this same list in the same order, so position
                        // indexes both.
                        listener.onItemClick(item, position, filters.get(position));
                    }
                }
            });
            row.addView(item);
        }
    }

    /**
     * The listener is read at click time, so setting it after construction still covers every
     * item.
     */
    public void setOnFilterBarTheme2ViewItemClickListener(OnFilterBarTheme2ViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Lets go of the item images. */
    public void release() {
        // After this the item images are given back, so the bar should not be shown again.
        adapter.recycleHolders();
    }
}
