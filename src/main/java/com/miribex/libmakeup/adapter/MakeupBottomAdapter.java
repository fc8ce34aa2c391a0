/*
 * Shows a horizontal strip of makeup resources, each with an icon, a label and a lock badge. The
 * selected item is tinted pink and the rest gray. The holder's click handler moves the selection
 * itself, then either opens a reward-ad dialog for a locked item or passes the item to the
 * listener. Closing that dialog calls onDismissed, which redraws the selected row. setClickEnabled
 * can block all taps, and setSelectedPosition moves the highlight from outside without telling the
 * listener.
 */
package com.miribex.libmakeup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libmakeup.R;
import com.miribex.libmakeup.resource.MakeupResourceList;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.viewRewardAdDialog;

import java.util.List;

import org.photoart.lib.bitmap.loader.BitmapLoader;
import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.resource.BMWBRes;

public class MakeupBottomAdapter extends RecyclerView.Adapter implements viewRewardAdDialog.DismissListener {

    private Context context;

    private List<BMWBRes> items;
    private OnMakeupClickListener clickListener;
    /**
     * -1 means nothing is highlighted, since no bound row position matches it.
     */
    private int selectedPosition = -1;
    private boolean enabled = true;
    private boolean clickEnabled = true; // when false, item clicks are ignored

    public MakeupBottomAdapter(Context context, List<BMWBRes> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindHolder, so a
     * subclass that overrides these two changes how rows are built and bound.
     */
    public MakeupBottomHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_makeupbottom_list, parent, false);
        return new MakeupBottomHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MakeupBottomHolder) holder, position);
    }

    public void bindHolder(MakeupBottomHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDismissed() {
        // Redraws only the row that was selected when the dialog opened, so its lock badge follows
        // the ad state that isLocked now reports.
        notifyItemChanged(selectedPosition);
    }

    class MakeupBottomHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View lockView;

        public MakeupBottomHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            name = (TextView) itemView.findViewById(R.id.text_name);
            lockView = itemView.findViewById(R.id.img_locker);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicks are ignored while clicking is disabled
                    if(!getClickEnabled()) {
                        return;
                    }

                    // getAdapterPosition returns -1 while a row has no valid adapter position, and
                    // the range check drops those taps along with any index past the end of the
                    // list.
                    final int position = getAdapterPosition();
                    if (position >= 0 && position < items.size()) {
                        // clickAgain is read before selectedPosition is overwritten. Tapping row 2
                        // twice gives false the first time and true the second time.
                        boolean clickAgain = selectedPosition == position;
                        selectedPosition = position;
                        // The whole list is redrawn because the previous highlight could be on any
                        // row.
                        notifyDataSetChanged();

                        final BMWBRes item = items.get(position);
                        // A locked item still becomes the selected one before its dialog shows,
                        // but the listener is not called for it.
                        if(isLocked(item)) {
                            viewRewardAdDialog dialog = new viewRewardAdDialog(context);
                            // The tapped item itself serves as the dialog's info, so a locked item
                            // has to be a RewardDialogInfo.
                            dialog.setDialogInfo((RewardDialogInfo) item)
                                    .setDismissListener(MakeupBottomAdapter.this)
                                    .prepare().show();
                        }else {
                            if (clickListener != null) {
                                // clickAgain: the item was already selected; selectNothing is
                                // always false here.
                                clickListener.onItemClick(position, item, false, clickAgain);
                            }
                        }
                    }
                }
            });

            // Each row is sized to 1/5.5 of the screen width, so about five and a half rows fit
            // across. On a 1080 px screen, 1080 / 5.5 = 196.36, which truncates to 196 px.
            int width = ScreenUtils.getScreenWidth(context);
            itemView.getLayoutParams().width  = (int)(width / 5.5f);
        }

        public void bind(List<BMWBRes> items, int position) {
            BMWBRes item = items.get(position);
            // The icon is loaded synchronously by file name on every bind.
            image.setImageBitmap(BitmapLoader.loadBitmap(context, item.getIconFileName()));
            name.setText(item.getShowText());

            if (isLocked(item)) {
                lockView.setVisibility(View.VISIBLE);
            }else {
                lockView.setVisibility(View.GONE);
            }

            // The selection tint applies to both the label text and the icon's color filter. Other
            // rows get the gray tint, which also clears a leftover pink from a recycled view.
            if (position == selectedPosition) {
                name.setTextColor(context.getResources().getColor(R.color.color_beauty_main_pink));
                image.setColorFilter(context.getResources().getColor(R.color.color_beauty_main_pink));
            }else {
                image.setColorFilter(context.getResources().getColor(R.color.color_beauty_main_gray2));
                name.setTextColor(context.getResources().getColor(R.color.color_beauty_main_gray2));
            }
        }
    }

    private boolean isLocked(BMWBRes item) {
        // An item counts as locked only when it is a rewardable resource whose ad is ready. When
        // no ad is ready, the item shows and behaves as unlocked.
        return item instanceof MakeupResourceList.RewardableImageRes && ((MakeupResourceList.RewardableImageRes)item).isAdReady();
    }

    public void setClickListener(OnMakeupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMakeupClickListener {
        void onItemClick(int position, BMWBRes info, boolean selectNothing, boolean clickAgain);
    }

    /**
     * Unlike a tap, this only moves the highlight and never calls the listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public boolean getClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }
}
