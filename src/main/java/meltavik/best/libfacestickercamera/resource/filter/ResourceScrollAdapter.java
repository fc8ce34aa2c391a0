/*
 * Shows a scrollable row of resource items, each with an icon sized in dip, an optional label and
 * a select background. The backing array must hold BMWBImageRes objects, because getView casts
 * each item to that type. setSelectedPosition frees the tracked bitmaps and then rebinds every row
 * through notifyDataSetChanged. setItemSize and setScaleType only affect rows created after the
 * call, so they must come before the list first builds its views.
 */
package meltavik.best.libfacestickercamera.resource.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.resource.BMWBRes;
import org.photoart.lib.util.ScreenUtils;

public class ResourceScrollAdapter extends ArrayAdapter<BMWBRes> {

	/**
	 * Every holder ever created; recycleHolders walks this list but never empties it.
	 */
	private List<ScrollViewHolder> holders = new ArrayList<ScrollViewHolder>();
	private int selectedPosition = -1;
	HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Never assigned in this class, so icons always come from the item itself.
	 */
	private Bitmap placeholderBitmap;
	HashMap<BMWBImageRes, View> resViewMap = new HashMap<BMWBImageRes, View>();

	private Context context;
	/**
	 * Item size in dip, turned into pixels with dip2px when a row is created.
	 */
	private int itemHeight = 70;
	private int itemWidth = 70;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private float selectAlpha = 1.0f;
	private LayoutInflater inflater;

	public ResourceScrollAdapter(Context ctx, BMWBRes[] data) {
		super(ctx, R.layout.view_toolscrollbar_item, data);
		context = ctx;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Recycling comes before the rebind, so each visible row fetches its icon again and the select
	 * background moves to the new position.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		recycleHolders();
		this.notifyDataSetChanged();
	}

	public void recycleHolders() {
		for (int i = 0; i < holders.size(); i++) {
			ScrollViewHolder holder = holders.get(i);
			holder.label.setText("");
			holder.icon.setImageBitmap(null);
			// The isRecycled check and the null reset let this run again on the same holders
			// without recycling a bitmap twice.
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScrollViewHolder holder;
		View view;
		// Throws ClassCastException if the array entry is not a BMWBImageRes.
		BMWBImageRes item = (BMWBImageRes) getItem(position);
		item.setContext(context);
		if (convertView == null) {
			view = inflater.inflate(R.layout.view_toolscrollbar_item, parent, false);
			ImageView icon = (ImageView) view.findViewById(R.id.img_item);
			icon.setScaleType(scaleType);

			View root = view.findViewById(R.id.root);
			LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) root.getLayoutParams();
			if (mainParams != null) {
				mainParams.height = ScreenUtils.dip2px(context, itemHeight);
				mainParams.width = ScreenUtils.dip2px(context, itemWidth);
			}
			root.setLayoutParams(mainParams);
			FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) icon.getLayoutParams());
			if (params != null) {
				params.width = ScreenUtils.dip2px(context, itemWidth);
				params.height = ScreenUtils.dip2px(context, itemHeight);
			}
			TextView label = (TextView) view.findViewById(R.id.item_text);

			View selectBg = view.findViewById(R.id.select_bg);
			selectBg.setAlpha(selectAlpha);

			// Label visibility is decided only when the row is created, so a reused row keeps the
			// setting of the item it was first built for.
			if(item.getIsShowText()) {
				label.setVisibility(View.VISIBLE);
			}else{
				label.setVisibility(View.GONE);
			}
			icon.setTag(item);

			holder = new ScrollViewHolder();
			holder.icon = icon;
			holder.label = label;

			// Only newly created rows track a bitmap; a reused row's tracked bitmap is cleared
			// below and stays null.
			holder.bitmap = item.getIconBitmap();

			holder.selectBg = selectBg;

			view.setTag(holder);
			holders.add(holder);
		} else {
			view = convertView;
			holder = (ScrollViewHolder) view.getTag();
			holder.icon.setTag(item);
			// The icon drops its bitmap before that bitmap is recycled, so the view never draws a
			// recycled bitmap.
			holder.icon.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		if (placeholderBitmap == null) {
			holder.icon.setImageBitmap(item.getIconBitmap());
		} else
			holder.icon.setImageBitmap(placeholderBitmap);
		holder.label.setText(item.getName());
		// the select background is shown on every item except the selected one
		if (selectedPosition != position) {
			holder.selectBg.setVisibility(View.VISIBLE);
		} else {
			holder.selectBg.setVisibility(View.GONE);
		}
		// Both maps keep the last view bound for a position or a resource; a reused view can
		// appear under several keys.
		viewMap.put(position, view);
		resViewMap.put(item, view);
		return view;
	}

	/**
	 * Values are in dip and apply only to rows inflated after this call.
	 */
	public void setItemSize(int itemWidth, int itemHeight) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	private class ScrollViewHolder {
		public ImageView icon;
		public TextView label;
		public Bitmap bitmap;
		public View selectBg;
	}



}
