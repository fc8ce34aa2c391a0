/*
 * Feeds a RecyclerView photo picker from one flat list that setItems builds: a header placeholder,
 * the shared BaseSingleSelectActivity.mediaItems, a second header placeholder, then the photos
 * passed in. getItemViewType marks the two header rows as indicators and, depending on mode, one
 * row as a full-width big ad or a small ad cell. getItemCount and bindPhotoItem then map adapter
 * positions back to list indexes, skipping or shifting around that ad row. Both ad rows host the
 * single adView, and every photo cell created is kept in itemViews so that pauseAll and resumeAll
 * can reach it.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.photoart.lib.loader.ImageLoaderHolder;
import org.photoart.lib.loader.ImageLoadCallback;
import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.service.BMImageMediaItem;
import org.syneno.libadphotoselect.R;
import org.syneno.libadphotoselect.view.PhotoItemView2;

/**
 * 图片选择界面适配器
 *
 */
public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Mode values compared with mode; in top-ad mode list items 4 to 7 fold into one big ad row,
     * and in bottom-ad mode an extra small ad cell takes position 0.
     */
    public int MODE_TOP_AD = 3;
    public int MODE_BOTTOM_AD = 2;
    public int MODE_PLAIN = 1;
    List<BMImageMediaItem> items; //数据源
    private Context context;
    private int itemSize = 160; //itemView 的宽
    private int mode = MODE_PLAIN;
    private OnItemClickListener listener;

    /**
     * Used as a set of every photo cell onCreateViewHolder has built; entries are only added here,
     * so it holds all cells for pauseAll and resumeAll.
     */
    HashMap<PhotoItemView2, PhotoItemView2> itemViews = new HashMap<>();

    public enum ViewType {
        BANNER_AD_VIEW_TYPE, SMALL_AD_VIEW_TYPE, BIG_AD_VIEW_TYPE
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // A listener must be set through setOnItemClickListener before a photo cell is
            // clicked, because it is called here without a null check.
            listener.onViewClick(view);
        }
    }

    public interface OnItemClickListener {
        public abstract void onViewClick(View v);    //点击事件

        public abstract void onItemClick(BMImageMediaItem item);  //选中事件
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PhotoGalleryAdapter(Context context, int width, int columnCount) {
        this.context = context;
        // columnCount is not used
        this.itemSize = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The placeholders sit at index 0 and at mediaItems.size() + 1, which are the positions
     * getItemViewType reports as indicators; for example, 3 media items and 10 photos give 15
     * entries with headers at 0 and 4.
     */
    public void setItems(List<BMImageMediaItem> items) {
        this.items = new LinkedList<>();

        BMImageMediaItem modelIndicatorItem = new BMImageMediaItem();
        this.items.add(modelIndicatorItem);

        this.items.addAll(BaseSingleSelectActivity.mediaItems);
        BMImageMediaItem indicatorItem = new BMImageMediaItem();
        this.items.add(indicatorItem);

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    ViewAdPhotoAd adView;

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            // span the full width of the grid
            View root = LayoutInflater.from(context).inflate(R.layout.photo_select_ad, viewGroup, false);
            // The cast holds only when the RecyclerView uses a StaggeredGridLayoutManager, because
            // inflating with this parent gives the layout params that its layout manager creates.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) root.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
                if (root != null) {
                    root.setLayoutParams(lp);
                }
            }

            return new BigAdViewHolder(context, root, itemSize);
        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            return new SmallAdViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.photo_ad_parent, viewGroup, false), itemSize);
        } else if (viewType == ITEM_TYPE_INDICATOR) {
            return new IndicatorViewHolder(LayoutInflater.from(context).inflate(R.layout.indicator_photo_type, viewGroup, false));
        }
        PhotoItemView2 view = new PhotoItemView2(context);
        view.setOnClickListener(this);
        if (itemViews.get(view) == null) {
            itemViews.put(view, view);
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof BigAdViewHolder) {
            BigAdViewHolder holder = (BigAdViewHolder) viewHolder;
            bindBigAd(holder, position);
        } else if (viewHolder instanceof SmallAdViewHolder) {
            SmallAdViewHolder holder = (SmallAdViewHolder) viewHolder;
            bindSmallAd(holder);
        } else if (viewHolder instanceof IndicatorViewHolder) {
            bindIndicator((IndicatorViewHolder) viewHolder, position);
        } else {
            // Every holder that is not an ad or indicator holder was created as a PhotoViewHolder,
            // so the cast matches the type chosen in onCreateViewHolder.
            bindPhotoItem((PhotoViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            if (mode == MODE_TOP_AD) {
                // With 8 or more entries, the four items at indexes 4 to 7 become the single ad
                // row, removing 4 rows and adding 1; for example, 12 items give 9 rows. With 5 to
                // 7 entries the list shows 4 photo rows plus the ad row; with 4 or fewer, no ad
                // row is reached.
                if (items.size() >= 8) {
                    return items.size() - 3;
                } else if (items.size() > 4) {
                    return 5;
                } else {
                    return items.size();
                }
            } else if (mode == MODE_BOTTOM_AD) {
                // One extra row holds the small ad at position 0, shifting every item down by one.
                return items.size() + 1;
            } else {
                return items.size();
            }
        }
        return 0;
    }

    /**
     * Photo cells use ordinal 0, the same value as BANNER_AD_VIEW_TYPE, while the indicator value
     * 16 lies outside the enum's ordinals 0 to 2.
     */
    private static final int ITEM_TYPE_PHOTO = ViewType.BANNER_AD_VIEW_TYPE.ordinal();

    private static final int ITEM_TYPE_INDICATOR = 16;

    @Override
    public int getItemViewType(int position) {
        // The ad rows of the ad modes: row 4 holds the big ad, row 0 the small one.
        if (mode == MODE_TOP_AD && position == 4) {
            return ViewType.BIG_AD_VIEW_TYPE.ordinal();
        } else if (mode == MODE_BOTTOM_AD && position == 0) {
            return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
        }
        if (BaseSingleSelectActivity.mediaItems != null &&
                (position == 0 || position == BaseSingleSelectActivity.mediaItems.size() + 1)) {
            return ITEM_TYPE_INDICATOR;
        }
        return ITEM_TYPE_PHOTO;
    }

    void bindBigAd(final BigAdViewHolder viewHolder, int position) {
        List<BMImageMediaItem> adItems = new ArrayList<>();
        // Collects the list items at indexes 4 up to, but not including, min(size, 8) as previews;
        // for example, 6 entries give items 4 and 5, so only photo1 and photo2 are filled.
        if (items.size() < 8) {
            if (items.size() > 4) {
                for (int i = 4; i < items.size(); i++) {
                    adItems.add(items.get(i));
                }
            }
        } else {
            for (int i = 4; i < 8; i++) {
                adItems.add(items.get(i));
            }
        }
        // A View can have only one parent, so the single adView is added to the frame only when
        // the frame is empty; a rebind of the same holder then skips adding it and starting
        // another load.
        if (viewHolder.adFrame.getChildCount() == 0 && adView != null) {
            viewHolder.adFrame.addView(adView);
            // 先请求一下广告
            adView.loadAd();
            //打开广告页
            viewHolder.adFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adView.handleClick();
                }
            });
        }

        //显示四张预览图
        for (int i = 0; i < 4 && i < adItems.size(); i++) {
            if (i == 0) {
                final BMImageMediaItem item = adItems.get(i);
                loadImage(item, viewHolder.photo1);
                viewHolder.photo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
            if (i == 1) {
                final BMImageMediaItem item = adItems.get(i);
                loadImage(item, viewHolder.photo2);
                viewHolder.photo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
            if (i == 2) {
                final BMImageMediaItem item = adItems.get(i);
                loadImage(item, viewHolder.photo3);
                viewHolder.photo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
            if (i == 3) {
                final BMImageMediaItem item = adItems.get(i);
                loadImage(item, viewHolder.photo4);
                viewHolder.photo4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
        }
    }

    private void bindIndicator(IndicatorViewHolder viewHolder, int position) {
        // Position 0 is the header before the media items, and the other indicator row is the
        // header before the photos.
        if (position == 0) {
            viewHolder.label.setText(R.string.txt_select_model_face);
        } else {
            viewHolder.label.setText(R.string.txt_select_photo);
        }
    }

    private static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txt_indicator);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView2 photoView; //显示预览图

        public PhotoViewHolder(View view) {
            super(view);
            photoView = (PhotoItemView2) view;
        }
    }

    /**
     * Holds the full-width ad view together with four preview photos.
     */
    public static class BigAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout bigAdParent;
        FrameLayout adFrame;

        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;

        public BigAdViewHolder(Context context, View view, int width) {
            super(view);
            bigAdParent = (LinearLayout) view.findViewById(R.id.big_ad_parent);
            // The big ad row spans the screen width and is twice the cell size tall.
            bigAdParent.getLayoutParams().width = ScreenUtils.getScreenWidth(context);

            bigAdParent.getLayoutParams().height = width * 2;

            adFrame = (FrameLayout) view.findViewById(R.id.fl_ad);

            photo1 = (ImageView) view.findViewById(R.id.ad_photo1);
            photo2 = (ImageView) view.findViewById(R.id.ad_photo2);
            photo3 = (ImageView) view.findViewById(R.id.ad_photo3);
            photo4 = (ImageView) view.findViewById(R.id.ad_photo4);
        }
    }

    public static class SmallAdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer; //广告容器

        public SmallAdViewHolder(View view, int width) {
            super(view);
            adContainer = (FrameLayout) view.findViewById(R.id.fl_ad_parent);
            // The small ad cell is a square the size of one photo cell.
            adContainer.getLayoutParams().width = width;
            adContainer.getLayoutParams().height = width;
        }
    }

    void bindPhotoItem(PhotoViewHolder viewHolder, int position) {

        // Positions 0 to 3 map straight to list indexes, position 4 is the ad row, and later
        // positions skip the three extra items folded into it; for example, with 12 items,
        // position 5 shows item 8 and position 8 shows item 11.
        if (mode == MODE_TOP_AD) {
            if (position < 4 && position < items.size()) {
                viewHolder.photoView.setDataItem(items.get(position), itemSize, 30);
            }
            if (position > 4 && position < items.size() - 3) {
                viewHolder.photoView.setDataItem(items.get(position + 3), itemSize, 30);
            }
        } else if (mode == MODE_BOTTOM_AD) {
            // Position 0 is the small ad, so position p shows list item p - 1, up to position
            // items.size().
            if (position > 0 && position <= items.size()) {
                viewHolder.photoView.setDataItem(items.get(position - 1), itemSize, 30);
            }
        } else {
            if (position < items.size()) {
                viewHolder.photoView.setDataItem(items.get(position), itemSize, 30);
            }
        }
    }

    public void bindSmallAd(SmallAdViewHolder viewHolder) {
        if (viewHolder.adContainer.getChildCount() == 0 && adView != null) {
            viewHolder.adContainer.addView(adView);
            //先请求广告
            adView.loadAd();
            //打开广告页
            viewHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adView.handleClick();
                }
            });
        }
    }

    void loadImage(final BMImageMediaItem item, final ImageView imageView) {
        if (null == item) {
            return;
        }
        // A bitmap returned at once is shown right away if it is not recycled; otherwise the
        // callback sets it on the same ImageView when loading finishes.
        Bitmap bitmap = ImageLoaderHolder.getInstance().loadImage(context, item, itemSize,
                30, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imagePath) {
                        imageView.setImageBitmap(bitmap);

                    }
                });
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Recycles the item bitmaps and pauses image loading.
     */
    public void pauseAll() {
        boolean isfirst = false;
        // Only the first view reached by the iteration gets pauseImageLoading; which view that is
        // depends on HashMap order.
        for (PhotoItemView2 itemView : itemViews.keySet()) {
            itemView.recycleBitmap();
            if (!isfirst) {
                isfirst = true;
                itemView.pauseImageLoading();
            }
        }
    }

    /**
     * Recycles the item bitmaps, resumes image loading and resumes the ad view.
     */
    public void resumeAll() {
        boolean isfirst = false;
        // Only the first view reached by the iteration gets resumeImageLoading, in HashMap order,
        // while every tracked view has its bitmap recycled.
        for (PhotoItemView2 itemView : itemViews.keySet()) {
            itemView.recycleBitmap();
            if (!isfirst) {
                isfirst = true;
                itemView.resumeImageLoading();
            }
        }
        if (null != adView) {
            adView.onResume();
        }
    }
}
