/*
 * Fills a list or grid with one square tile per FilterRes: a thumbnail loaded asynchronously, a
 * name label, a like icon and an optional divider line. getView builds a new row or rebinds a
 * reused one, then records the returned view in viewMap by position. setSelectedPosition and
 * toggleLike later change those recorded views directly instead of asking the list to rebind. The
 * selection is tracked both as an index and as the image view currently drawing the border.
 * recycleHolders frees the bitmaps of every row created so far.
 */
package meltavik.best.libfacestickercamera.resource.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.photoart.instafilter.resource.FilterRes;
import org.photoart.lib.resource.AsyncIconListener;
import org.photoart.lib.resource.BMWBRes;
import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.view.image.BMBorderImageView;

public class FilterListAdapter extends BaseAdapter {

    /**
     * Image view that currently draws the selection border. setSelectedPosition turns its border
     * off when the selection moves to a different view.
     */
    BMBorderImageView selectedImage;
    ViewHolder selectedHolder;
    /**
     * Every holder created by getView, so that recycleHolders can reach rows no longer on screen.
     * The list only grows until recycleHolders clears it.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int itemSize;
    /**
     * -1 means no row is selected, because positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Last view returned for each position. Because the list reuses views, one View can be stored
     * under several positions, and an entry can point at a view since rebound to another item.
     */
    HashMap<Integer, View> viewMap = new HashMap<>();
    private Context context;
    // names of the filters that show the like icon
    private String likedNames = null;
    /**
     * The divider shows under the item at index dividerPosition - 1. For example, 3 puts it on
     * position 2, and 0 or less shows no divider.
     */
    private int dividerPosition;

    /**
     * Positions liked through toggleLike, stored as decimal strings such as "5".
     */
    private List<String> likedPositions = new ArrayList<String>();
    private LayoutInflater inflater;
    private FilterRes[] resources;
    /**
     * Default color only; getView replaces it from R.color.camera_filter_color on every call.
     */
    private int borderColor = Color.argb(185, 87, 215, 194);

    private boolean enabled = false;

    public FilterListAdapter(Context context, FilterRes[] resources,
                             int itemSize, String likedNames, int dividerPosition) {
        this.context = context;
        this.itemSize = itemSize;
        this.dividerPosition = dividerPosition;
        // An empty string is kept as null, so it behaves the same as passing no names.
        if (likedNames != null && likedNames.length() > 0) {
            this.likedNames = likedNames;
        }
        this.resources = resources;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles the filter and like bitmaps of every tracked row, then forgets the holders. Views
     * still in the list keep their holder as a tag, so getView can still reuse them.
     */
    public void recycleHolders() {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.recycle();
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        // Zero rows while resources is null.
        if (resources != null) {
            return resources.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (resources != null) {
            // Out-of-range positions throw ArrayIndexOutOfBoundsException.
            return resources[position];
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ViewHolder holder1;
        borderColor = context.getResources().getColor(R.color.camera_filter_color);
        // Runs for new and reused rows alike, so resource is the item this call binds.
        final BMWBRes resource = resources[position];
        resource.setContext(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stickercamera_adapter_filter_item, parent, false);

            // Sizing for a new row, worked with itemSize 100: the tile is 100x100, the image
            // 80x80, and the label is 20 high and 80 wide starting 60 down, so the label sits over
            // the lower quarter of the image.
            ViewGroup ly_item = (ViewGroup) convertView.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams lp = ly_item.getLayoutParams();
            lp.height = itemSize;
            lp.width = itemSize;
            ly_item.setLayoutParams(lp);

            FrameLayout filter_layout = (FrameLayout) convertView.findViewById(R.id.ly_filter_item);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filter_layout.getLayoutParams();

            params.height = (int) (itemSize * 0.8f);

            params.gravity = Gravity.CENTER_VERTICAL;
            filter_layout.setLayoutParams(params);

            BMBorderImageView fi = (BMBorderImageView) convertView.findViewById(R.id.img_main);
            FrameLayout.LayoutParams fiLayoutParams = (FrameLayout.LayoutParams) fi.getLayoutParams();
            fiLayoutParams.height = (int) (itemSize * 0.8f);
            fiLayoutParams.width = (int) (itemSize * 0.8f);
            fi.setLayoutParams(fiLayoutParams);

            int nameHeight = (int) (itemSize * 0.2f);
            TextView ti = (TextView) convertView.findViewById(R.id.txt_name);

            FrameLayout.LayoutParams ti_params = (FrameLayout.LayoutParams) ti.getLayoutParams();
            ti_params.topMargin = (int) (itemSize * 0.6f);
            ti_params.height = nameHeight;
            ti_params.width = (int) (itemSize * 0.8f);
            // The text size is the label band's height (20% of itemSize) converted to dip and
            // divided by 1.3, so the text stays shorter than the band.
            ti.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ScreenUtils.px2dip(context, itemSize * 0.2f) / 1.3f);
            ti.setLayoutParams(ti_params);

            ImageView like_icon = (ImageView) convertView.findViewById(R.id.img_like);
            FrameLayout.LayoutParams iv_params = (FrameLayout.LayoutParams) like_icon.getLayoutParams();
            like_icon.setLayoutParams(iv_params);

            View divideLine = convertView.findViewById(R.id.filter_like_divide_line);

            ViewGroup rv = (ViewGroup) convertView.findViewById(R.id.ly_main);
            RelativeLayout.LayoutParams rl_Params = (RelativeLayout.LayoutParams) rv.getLayoutParams();
            rl_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rv.setLayoutParams(rl_Params);
            holder = new ViewHolder();
            holder.filterImage = fi;
            holder.likeImage = like_icon;
            holder.nameText = ti;
            holder.dividerLine = divideLine;
            // filterImage and borderImage hold the same view, so the border and the thumbnail are
            // drawn by one ImageView.
            holder.borderImage = fi;
            // The resource tag lets the icon listener tell whether this view still shows the item
            // it started loading.
            holder.borderImage.setTag(resource);
            holder1 = holder;
            // A row created for the selected position becomes selectedImage at once, so
            // setSelectedPosition can later switch its border off.
            if (selectedPosition == position) {
                selectedImage = holder.borderImage;
                selectedHolder = holder1;
                holder.borderImage.setBorderColor(borderColor);
                holder.borderImage.setShowBorder(true);
                holder.borderImage.invalidate();
            }

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Retag before anything else so that a load still running for the old item is ignored
            // when it finishes.
            holder.borderImage.setTag(resource);
            if (selectedPosition != position) {
                holder.borderImage.setShowBorder(false);
            } else {
                selectedImage = holder.borderImage;
                holder.borderImage.setBorderColor(borderColor);
                holder.borderImage.setShowBorder(true);
            }
            // Clears the old item's thumbnail so it does not show while the new icon loads.
            holder.borderImage.setImageBitmap(null);
            holder1 = holder;
        }
        if (holder == null) {
            return null;
        }
        if (resources != null) {
            // Frees any bitmaps left in the row before the new icon is requested. recycleImage
            // casts each drawable to BitmapDrawable, so an image holding another drawable type
            // throws ClassCastException here.
            holder.recycle();
            BMWBRes resource1 = resources[position];
            resource1.setContext(context);
            resource1.getAsyncIconBitmap(new AsyncIconListener() {
                @Override
                public void onIconLoaded(Bitmap bitmap) {
                    // A row rebound to another item since the load began keeps that item's icon.
                    if (bitmap != null && holder1.borderImage.getTag() == resource1) {
                        holder1.filterImage.setImageBitmap(bitmap);
                    }
                }
            });

            holder.nameText.setText(resource1.getShowText());
            // The name test is a substring match on likedNames. For example, likedNames
            // "Warm,Cool" marks both "Cool" and "Co". A position liked through toggleLike also
            // shows the icon.
            if ((likedNames != null && likedNames.contains(resource1.getShowText()))
                    || likedPositions.contains(position + "")) {
                holder.likeImage.setVisibility(View.VISIBLE);
            } else {
                holder.likeImage.setVisibility(View.INVISIBLE);

            }

            if (dividerPosition > 0 && position == dividerPosition - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }

        }

        // Records the view so setSelectedPosition and toggleLike can change it without a rebind.
        viewMap.put(position, convertView);

        return convertView;
    }

    /**
     * Moves the border straight on the recorded view. If no view is recorded for the position,
     * only the index changes, and the border appears the next time getView binds that position.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        View selectedView = viewMap.get(position);
        if (selectedView != null) {
            ViewHolder h = (ViewHolder) selectedView.getTag();
            BMBorderImageView px = h.borderImage;
            if (px != selectedImage) {
                if (selectedImage != null) {
                    selectedImage.setShowBorder(false);
                    selectedImage.invalidate();
                }
                selectedImage = px;
                selectedHolder = h;
            }
            if (selectedImage != null) {
                selectedImage.setBorderColor(borderColor);
                selectedImage.setShowBorder(true);
                selectedImage.invalidate();
            }
        }

    }

    /**
     * Flips the like icon on the recorded view and keeps likedPositions in step, so a later rebind
     * of that position shows the same state. The guard compares the number of recorded views with
     * the position: for example, 5 entries let positions 0 to 4 through.
     */
    public void toggleLike(int position) {
        if (viewMap != null && viewMap.size() > position) {
            View v = viewMap.get(position);
            ViewHolder h = (ViewHolder) v.getTag();
            if (h.likeImage.getVisibility() == View.VISIBLE) {
                if (likedPositions.contains(position + "")) {
                    likedPositions.remove(position + "");
                }
                h.likeImage.setVisibility(View.INVISIBLE);
            } else {
                if (!likedPositions.contains(position + ""))
                    likedPositions.add(position + "");
                h.likeImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the child views of one row and frees their bitmaps when asked.
     */
    private static class ViewHolder {
        public ImageView filterImage;
        public BMBorderImageView borderImage;
        public TextView nameText;
        public ImageView likeImage;//like icon
        public View dividerLine;//divide line

        /**
         * The view drops the bitmap before it is recycled, so it never draws a recycled bitmap.
         * Detaching the callback unlinks the drawable from the view, and a bitmap that is already
         * recycled is skipped.
         */
        private void recycleImage(ImageView iv) {
            if (iv != null) {
                Drawable d = iv.getDrawable();
                iv.setImageBitmap(null);
                if (d != null) {
                    ((BitmapDrawable) d).setCallback(null);
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(filterImage);
            recycleImage(likeImage);
        }

    }

}
