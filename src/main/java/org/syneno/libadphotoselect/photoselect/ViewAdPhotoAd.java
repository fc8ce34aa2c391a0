/*
 * Shows one promo tile in the photo grid. Its height comes from the tile type and the grid's
 * column and row counts, and its picture comes from the content's background URL or, failing that,
 * its icon URL. A tap opens the store page for the content's ad id. setPhotoAdContent only stores
 * the content, and nothing appears until showAd runs, directly or through loadAd or onResume, so
 * content must be set first.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.miribex.libmakeup.util.AppLaunchUtil;

/**
 * A promo tile of the photo selector: a banner one grid row high, a small tile of one cell, or a
 * big tile of row cells. It shows its content's picture and opens the promoted app's store
 * listing when tapped; without content it stays hidden.
 */
public class ViewAdPhotoAd extends FrameLayout {
    private final PhotoGalleryAdapter.ViewType type;
    private final ImageView imageView;
    private PhotoAdContent content;
    /**
     * Grid counts used until setPhotoColumn is called: four columns and two rows.
     */
    private int column = 4;
    private int row = 2;

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType type) {
        super(context);
        this.type = type;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setPhotoColumn(int column, int row) {
        // Clamped to at least 1 so onMeasure never divides by zero; requestLayout makes onMeasure
        // run again with the new counts.
        this.column = Math.max(1, column);
        this.row = Math.max(1, row);
        requestLayout();
    }

    public void setPhotoAdContent(PhotoAdContent content) {
        this.content = content;
    }

    public void showAd() {
        if (content == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The background picture wins; the icon is used only without a background URL, and with
        // neither the tile is shown but stays empty.
        String url = content.getBgUrl() != null ? content.getBgUrl() : content.getIconUrl();
        if (url != null) {
            // Backslashes are stripped from the URL, and the ad id is the cache signature, so two
            // ads with different ids never share a cached image.
            Glide.with(getContext()).load(url.replace("\\", ""))
                    .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(content.getAdId())))).into(imageView);
        }
    }

    public void loadAd() {
        showAd();
    }

    public void onResume() {
        showAd();
    }

    public void onAdClick() {
        handleClick();
    }

    public void handleClick() {
        // Without content or an ad id a tap does nothing.
        if (content == null || content.getAdId() == null) {
            return;
        }
        AppLaunchUtil.openInMarket(getContext(), content.getAdId());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (type == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
            height = width;
        } else if (type == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
            // Divides before multiplying, so with a width of 1080, 4 columns and 2 rows: 1080 / 4
            // = 270, and 270 * 2 = 540.
            height = width / column * row;
        } else {
            // A banner is one cell high: a width of 1080 over 4 columns gives 270.
            height = width / column;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
