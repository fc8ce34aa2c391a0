/*
 * Shows each color of a ColorPalette as a swatch row in a RecyclerView, with a 1-based index label
 * and a marker on the selected row. Binding reads each row's color from the palette by position. A
 * tap on a swatch is only passed on to the registered listener, and the adapter never moves the
 * selection by itself. The caller must call setSelectedPosition to move the marker, and that call
 * redraws the old and new rows.
 */
package com.miribex.libmakeup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.ColorPalette;

public class ColorListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ColorPalette colorSource;
    private OnColorClickListener clickListener;
    /**
     * Defaults to 0, so the first swatch shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ColorListAdapter(Context context, ColorPalette colorSource) {
        this.context = context;
        this.colorSource = colorSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_list, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;

        // Labels are 1-based, so position 0 shows "1" and position 4 shows "5".
        colorViewHolder.indexText.setText(String.valueOf(position + 1));

        if (selectedPosition == position) {
            colorViewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.selectedFlag.setVisibility(View.GONE);
        }

        colorViewHolder.colorView.setBackgroundColor(colorSource.getColor(position));
        // The click handler captures the position it was bound with and reports that position.
        // With no listener set, a tap does nothing.
        colorViewHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onColorClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the palette, so getColor is asked for every position
        // from 0 to getCount() - 1.
        return colorSource.getCount();
    }

    public void setClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    /**
     * Redraws the new row and, only when it differs, the previous one. Moving from 2 to 5
     * refreshes rows 5 and 2, while selecting 5 again refreshes only row 5.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(selectedPosition);
        if (lastSelectedPosition != selectedPosition) {
            notifyItemChanged(lastSelectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class ColorViewHolder extends RecyclerView.ViewHolder {

        private View colorView;
        private View selectedFlag;
        private TextView indexText;

        private ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            indexText = (TextView) itemView.findViewById(R.id.txt_color_index);
        }
    }
}
