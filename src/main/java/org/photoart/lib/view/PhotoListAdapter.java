/*
 * Feeds a ListView one row per folder list. setData supplies both the lists and the
 * MediaScanResult whose names are looked up at the same position, so the two must line up. Rows
 * are recycled, and each row's icon is tagged with the path of its folder's first image. A
 * thumbnail that ImageLoaderHolder delivers later is set only into the view that still carries
 * that tag, found through the ListView passed to setListView.
 */
package org.photoart.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.loader.ImageLoadCallback;
import org.photoart.lib.loader.ImageLoaderHolder;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.service.MediaScanResult;
import org.photoart.lib.sysphotoselector.R;

/**
 * The list of photo folders: each row shows the newest photo, the folder's name and its count.
 */
public class PhotoListAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    private MediaScanResult result;
    /**
     * Starts empty so that getCount is 0 before setData.
     */
    private List<List<BMImageMediaItem>> itemLists = new ArrayList<>();

    public PhotoListAdapter(Context context) {
        this.context = context;
    }

    /** The list the rows are shown in; thumbnails that arrive late find their row in it. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(MediaScanResult result, List<List<BMImageMediaItem>> itemLists) {
        this.result = result;
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemLists.size();
    }

    @Override
    public Object getItem(int position) {
        return itemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getDirName(int position) {
        // Names are looked up by index in result, so its positions must match those of itemLists.
        return result.getDirName(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.bm_view_photo_dir_item, null);
        List<BMImageMediaItem> items = itemLists.get(position);
        ((TextView) row.findViewById(R.id.txt_dir_name)).setText(getDirName(position));
        ((TextView) row.findViewById(R.id.txt_dir_count)).setText(String.valueOf(items.size()));
        ImageView icon = (ImageView) row.findViewById(R.id.img_dir_icon);
        // Cleared first so a recycled row never shows the previous folder's picture while the new
        // one loads.
        icon.setImageBitmap(null);
        if (!items.isEmpty()) {
            BMImageMediaItem first = items.get(0);
            // The tag lets the callback find this view again. A row recycled for another folder
            // gets another tag, so a late bitmap for the old path no longer finds it.
            icon.setTag(first.getPath());
            // 64 dp in pixels, for example 192 at density 3; both sides are equal, so the loader's
            // cache key uses 192.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            Bitmap bitmap = ImageLoaderHolder.getInstance().loadImage(context, first, size, size, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imagePath) {
                    // With no list view, or when the row has scrolled away, the bitmap is only
                    // cached by the loader and is shown at the next getView.
                    View target = listView == null ? null : listView.findViewWithTag(imagePath);
                    if (target instanceof ImageView && bitmap != null) {
                        ((ImageView) target).setImageBitmap(bitmap);
                    }
                }
            });
            // A cache hit comes back at once and is set here. Otherwise null is returned and the
            // callback fills the icon in later.
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
        }
        return row;
    }

    public void release() {
        // Replaced with an empty list rather than null, so getCount keeps working after release.
        itemLists = new ArrayList<>();
        result = null;
        listView = null;
        notifyDataSetChanged();
    }
}
