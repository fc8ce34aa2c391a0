/*
 * Shows a provider's thumbnails with a selection marker. When the provider is also a reward-ad
 * source with an ad ready, every row after the sixth shows a lock. A tap on a locked row opens the
 * reward dialog with the provider as its info, and any other tap goes to the listener. Dismissing
 * the dialog redraws all rows so the locks follow the ad state. The selection moves only through
 * setSelectedPosition.
 */
package com.miribex.libmakeup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.viewRewardAdDialog;

public class ThumbnailAdapter  extends RecyclerView.Adapter implements viewRewardAdDialog.DismissListener{

    private Context context;
    private MaterialProvider source;
    private final int layoutRes;
    private OnThumbnailClickListener clickListener;
    /**
     * Defaults to 0, so the first thumbnail is marked until a selection is set.
     */
    private int selectedPosition;

    @Override
    public void onDismissed() {
        notifyDataSetChanged();
    }

    public interface OnThumbnailClickListener {
        void onItemClick(int position);
    }

    public ThumbnailAdapter(Context context, int layoutRes, MaterialProvider source) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;

        if (selectedPosition == position) {
            thumbnailViewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            thumbnailViewHolder.selectedFlag.setVisibility(View.GONE);
        }

        if(isLockedPosition(position)) {
            thumbnailViewHolder.lockFlag.setVisibility(View.VISIBLE);
        }else {
            thumbnailViewHolder.lockFlag.setVisibility(View.GONE);
        }

        // The bitmap is fetched from the provider synchronously on each bind.
        thumbnailViewHolder.thumb.setImageBitmap(source.getBitmap(position));
        thumbnailViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is checked again at tap time, so the ad state at the moment of the tap
                // decides, not the state at bind time.
                if(isLockedPosition(position)) {
                    viewRewardAdDialog dialog = new viewRewardAdDialog(context);
                    dialog.setDialogInfo((RewardDialogInfo) source)
                            .setDismissListener(ThumbnailAdapter.this)
                            .prepare().show();
                }else {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public void setClickListener(OnThumbnailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private boolean isLockedPosition(int position) {
        // Rows 0 to 5 are never locked. With an ad ready, position 6 and every later row are
        // locked. If the provider is not a RewardDialogInfo, or no ad is ready, no row is locked.
        return (source instanceof RewardDialogInfo)
                && ((RewardDialogInfo)source).isAdReady() && position > 5;
    }

    /**
     * Always redraws the new row, and redraws the previous row only when it differs. Moving from 1
     * to 4 refreshes rows 4 and 1.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);

        if (last != selectedPosition) {
            notifyItemChanged(last);
        }
    }

    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private View selectedFlag;
        private View lockFlag;

        private ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            lockFlag = itemView.findViewById(R.id.view_locker_flag);
        }
    }
}
