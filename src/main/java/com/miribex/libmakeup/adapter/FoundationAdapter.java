/*
 * Lists foundation shades from a ColorPalette as circular swatches. Position 0 is a "none" entry
 * drawn white with its own icon, and every other position uses the palette color at that index. A
 * marker shows on the row at selectedPosition. Taps are forwarded to the listener by position. The
 * selection moves only when the caller invokes setSelectedPosition, which refreshes the affected
 * rows.
 */
package com.miribex.libmakeup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libbeautycommon.view.CircleImageView;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.ColorPalette;

public class FoundationAdapter extends RecyclerView.Adapter {

    private Context context;
    private ColorPalette colorSource;
    private OnFoundationClickListener clickListener;
    /**
     * Starts at 0, so the "none" entry is marked as selected before any selection is set.
     */
    private int selectedPosition;

    public FoundationAdapter(Context context, ColorPalette colorSource) {
        this.context = context;
        this.colorSource = colorSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_foundation_list, parent, false);
        return new FoundationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FoundationViewHolder foundationViewHolder = (FoundationViewHolder) holder;

        // Position 0 never reads the palette and shows the none icon on white. Because the palette
        // count still covers that slot, list positions and palette indexes match one to one.
        if (position == 0) {
            foundationViewHolder.colorImage.setDrawColor(Color.WHITE);
            foundationViewHolder.colorImage.setImageResource(R.drawable.ic_list_item_selected_none);
        } else {
            foundationViewHolder.colorImage.setDrawColor(colorSource.getColor(position));
        }

        if (position == selectedPosition) {
            foundationViewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            foundationViewHolder.selectedFlag.setVisibility(View.GONE);
        }

        // The listener receives the position captured at bind time. With no listener set, taps are
        // ignored.
        foundationViewHolder.colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the "none" slot at position 0, since it is the palette's own count.
        return colorSource.getCount();
    }

    public void setClickListener(OnFoundationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnFoundationClickListener {
        void onItemClick(int index);
    }

    /**
     * The old row is refreshed only when the position actually changes. For example, going from 0
     * to 3 redraws rows 3 and 0, while setting 3 again redraws row 3 alone.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(selectedPosition);
        if (lastSelectedPosition != selectedPosition) {
            notifyItemChanged(lastSelectedPosition);
        }
    }

    private static class FoundationViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView colorImage;
        private View selectedFlag;

        private FoundationViewHolder(View itemView) {
            super(itemView);
            colorImage = (CircleImageView) itemView.findViewById(R.id.iv_foundation_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }
}
