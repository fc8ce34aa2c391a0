/*
 * Feeds a grid with one ImageView per FSFrameBorderRes, sized from dp values turned into pixels
 * and showing the resource's icon bitmap. A tap reports the icon's position to the listener, which
 * indexes the same list. The list is held, not copied, so the grid must be notified when it
 * changes.
 */
package meltavik.best.libfacestickercamera.Border.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;

import org.photoart.lib.util.ScreenUtils;

/** The layout icons of the border grid; a tap tells the listener which one. */
public class FrameBorderAdapter extends BaseAdapter {

    public interface OnGridBorderChangeListener {
        void onBorderSelected(int position);
    }

    private final Context context;
    private final List<FSFrameBorderRes> borders;
    /**
     * Icons default to 44 x 44 dp; getView reads these on every call, so a later setItemSize
     * affects only views bound after it.
     */
    private int itemWidth = 44;
    private int itemHeight = 44;
    private OnGridBorderChangeListener listener;

    public FrameBorderAdapter(Context context, List<FSFrameBorderRes> borders) {
        this.context = context;
        this.borders = borders;
    }

    /** The icon size in dp. */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setOnGridBorderChangeListener(OnGridBorderChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return borders.size();
    }

    @Override
    public Object getItem(int position) {
        return borders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Entries have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; its layout params are set on every
        // call so it never keeps an old size.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        icon.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.dip2px(context, itemWidth),
                ScreenUtils.dip2px(context, itemHeight)));
        FSFrameBorderRes res = borders.get(position);
        // The resource gets the adapter's context just before its icon bitmap is read.
        res.setContext(context);
        icon.setImageBitmap(res.getIconBitmap());
        // A fresh listener is set on each bind so a recycled view reports its new position; the
        // listener field is read at tap time, so one set later still takes effect.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorderSelected(position);
                }
            }
        });
        return icon;
    }
}
