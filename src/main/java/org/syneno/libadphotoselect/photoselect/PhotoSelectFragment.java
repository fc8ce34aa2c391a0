/*
 * Creates a RecyclerView with a vertical staggered grid of column spans and a PhotoGalleryAdapter.
 * Photo cells take one span each; every other holder spans the full width. Items, the ad view and
 * the listener may be handed over before onCreateView: fields keep them, onCreateView passes them
 * on, and later setItems or setAdView calls go straight to the adapter. Taps on photos reach
 * PhotoSelectListener, with the tapped view when one is known. release detaches the adapter and
 * drops the listener and context.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.service.BMImageMediaItem;
import org.syneno.libadphotoselect.view.PhotoItemView2;

/**
 * The photo grid of the selector (column cells a row, the header rows spanning the width); a
 * tapped photo goes to the listener.
 */
public class PhotoSelectFragment extends Fragment {

    public interface PhotoSelectListener {
        void onPhotoSelected(BMImageMediaItem item, View source);
    }

    /**
     * The grid's span count; it also divides the screen width into the cell size.
     */
    private int column = 4;
    /**
     * Passed to the adapter's setMode.
     */
    private int adType = 1;
    /**
     * Passed together with column to the ad view's setPhotoColumn.
     */
    private int row = 2;
    private boolean firstLoad;
    /**
     * Supplied by the host; when it is null, onCreateView falls back to the activity.
     */
    private Context context;
    private PhotoSelectListener listener;
    private ViewAdPhotoAd adView;
    private List<BMImageMediaItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private PhotoGalleryAdapter adapter;

    public static PhotoSelectFragment newInstance(int column, int adType, int row) {
        PhotoSelectFragment fragment = new PhotoSelectFragment();
        // Kept at 1 or more so the width division in onCreateView never divides by zero; a column
        // of 0 becomes a single full-width cell.
        fragment.column = Math.max(1, column);
        fragment.adType = adType;
        fragment.row = row;
        return fragment;
    }

    /** Set before the first setItems: the grid shows those items as soon as it is made. */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
        if (adView != null) {
            // The ad view learns the grid shape as soon as it is attached.
            adView.setPhotoColumn(column, row);
        }
        // Before onCreateView the adapter is null; onCreateView then passes on the stored ad view.
        if (adapter != null) {
            adapter.setAdView(adView);
        }
    }

    /** Shows items; a refresh (another folder chosen) starts again at the top of the grid. */
    public void setItems(List<BMImageMediaItem> items, boolean refresh) {
        // Stored even when there is no adapter yet. Before onCreateView, the stored list is shown
        // only if setFirstLoad(true) was called.
        this.items = items;
        if (adapter != null) {
            adapter.setItems(items);
            if (refresh) {
                // recyclerView is set whenever adapter is, because onCreateView creates both
                // together.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void clearItems() {
        items = new ArrayList<>();
        if (adapter != null) {
            adapter.items = null;
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        if (recyclerView != null) {
            // After this, setItems and setAdView find no adapter and only store their values.
            recyclerView.setAdapter(null);
        }
        adapter = null;
        listener = null;
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = context != null ? context : getActivity();
        recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL));
        // Each cell is the screen width divided by column, for example 1080 px over 4 columns
        // gives 270 px; the integer division drops any remainder.
        int itemSize = ctx.getResources().getDisplayMetrics().widthPixels / column;
        adapter = new PhotoGalleryAdapter(ctx, itemSize, column) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // Any holder that is not a photo cell, such as a header row, spans all columns of
                // the staggered grid.
                if (!(holder instanceof PhotoViewHolder) && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return holder;
            }
        };
        adapter.setMode(adType);
        adapter.setAdView(adView);
        adapter.setOnItemClickListener(new PhotoGalleryAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(View v) {
                // Only a PhotoItemView2 carries an item; taps on other views are ignored.
                BMImageMediaItem item = v instanceof PhotoItemView2 ? ((PhotoItemView2) v).getDataItem() : null;
                if (item != null && listener != null) {
                    listener.onPhotoSelected(item, v);
                }
            }

            @Override
            public void onItemClick(BMImageMediaItem item) {
                if (listener != null) {
                    // No source view is known on this path, so null is passed.
                    listener.onPhotoSelected(item, null);
                }
            }
        });
        // Only the first creation uses the stored items. firstLoad is then cleared, so a view
        // created again later starts empty until setItems is called.
        if (firstLoad) {
            // the items handed over before the view existed
            adapter.setItems(items);
            firstLoad = false;
        }
        // The adapter is attached after its items are set, so the first layout already shows them.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
