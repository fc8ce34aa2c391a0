/*
 * A square grid cell that shows one media item's thumbnail with a checkbox and a selection
 * overlay. setDataItem tags the inner ImageView with the item's content URI and asks the shared
 * ImageLoaderHolder for a bitmap. A bitmap returned at once is shown right away; otherwise the
 * load callback fills the view later. When a RecyclerView is attached through setGridView, the
 * callback finds its target by that URI tag. pauseImageLoading and resumeImageLoading forward to
 * the same shared loader, so they affect every cell, not just this one.
 */
package org.syneno.libadphotoselect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.photoart.lib.loader.ImageLoadCallback;
import org.photoart.lib.loader.ImageLoaderHolder;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysphotoselector.R;

public class PhotoItemView2 extends FrameLayout {

	private BMImageMediaItem dataItem;
	private ImageView imageView;
	private CheckBox checkBox;

	private Bitmap bitmap;

	/**
	 * Null means no grid is attached, so the load callback falls back to checking this view's own
	 * ImageView tag.
	 */
	private RecyclerView gridView = null;

	public void setGridView(RecyclerView recyclerView) {
		this.gridView = recyclerView;
	}

	public PhotoItemView2(Context context) {
		super(context);
		initView();
	}

	/**
	 * The layout is inflated with this view as parent, so its children become direct children of
	 * the cell and findViewById on this works. The checkbox listener is empty, so checking it
	 * changes no state here.
	 */
	private void initView() {
		ViewGroup itemLayout = (ViewGroup) View.inflate(getContext(),
				R.layout.bm_view_photo_item, this);
		imageView = (ImageView) findViewById(R.id.imgView);

		checkBox = (CheckBox) itemLayout.findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
			}
		});

	}

	/**
	 * INVISIBLE rather than GONE keeps the overlay's space in the layout, so the cell does not
	 * reflow when selection toggles.
	 */
	public void setSelectViewVisable(boolean visable) {
		if (visable) {
			findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The image is detached first so the ImageView never draws a bitmap after it has been
	 * recycled.
	 */
	public void recycleBitmap() {
		imageView.setImageBitmap(null);
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;

	}

	public void pauseImageLoading() {
		ImageLoaderHolder.getInstance().pause();
	}

    public void resumeImageLoading() {
        ImageLoaderHolder.getInstance().resume();
    }

	/**
	 * A null item is ignored and the previous content stays. The URI is captured as final so the
	 * callback can compare it against whatever tag the view carries when the load finishes.
	 */
	public void setDataItem(BMImageMediaItem item, final int width,
							final int height) {

		if (null != item) {
			recycleBitmap();

			dataItem = item;
			final Uri uri = dataItem.getContentUri();
			imageView.setTag(uri);
			Bitmap bitmap = ImageLoaderHolder.getInstance().loadImage(getContext(), item,
					width, height, new ImageLoadCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imagePath) {

							if (gridView != null) {
								// With a grid attached, the target is looked up by its URI tag,
								// because this view may now show another item.
								ImageView imageView = (ImageView) gridView.findViewWithTag(uri);
								if (null != bitmap && !bitmap.isRecycled() && null != imageView) {
									imageView.setImageBitmap(bitmap);
								} else {
									if (null != bitmap) {
										bitmap.isRecycled();
									}
								}
							} else {
								// The view may have been rebound to another item in the meantime,
								// and only a matching tag gets the bitmap.
								if (uri.equals(imageView.getTag())) {
									imageView.setImageBitmap(bitmap);
								}
							}
						}
					});

			if (null != bitmap && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public BMImageMediaItem getDataItem() {
		if (null != dataItem) {
			return dataItem;
		}
		return null;
	}

	/**
	 * getDefaultSize returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED. For a
	 * width of AT_MOST 360, the children are measured with EXACTLY 360 in both directions and the
	 * cell ends 360 by 360, whatever height was offered.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(0, widthMeasureSpec);
		final int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int imgViewWidth = getMeasuredWidth();

		// square item: the width is used for both dimensions
		int imgSpec = MeasureSpec.makeMeasureSpec(imgViewWidth,
				MeasureSpec.EXACTLY);

		super.onMeasure(imgSpec, imgSpec);
	}

}
