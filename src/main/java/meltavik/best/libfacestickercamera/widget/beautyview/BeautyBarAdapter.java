/*
 * Shows beauty levels as square cells with a label and a selection mark, and keeps one selected
 * position. A click or setSelectedPosition changes that position and rebinds every cell, and bind
 * shows the mark only on the selected cell. Clicks are also reported to the listener.
 */
package meltavik.best.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.resource.BMWBRes;

public class BeautyBarAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BMWBRes> items;
    private BeautyBarAdapter.OnItemClickListener listener;
    /**
     * Starts at 0, so the first cell is marked until a click or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    private boolean enabled = true;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }


    public BeautyBarAdapter(Context context, List<BMWBRes> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_beautybar_recycler_adapter_item, parent, false);
        return new ItemViewHolder(view);
    }


    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(items, position);
    }


    /********interface 部分**********************************/
    public interface OnItemClickListener {
        void onItemClick(int position, BMWBRes res, boolean shaked);
    }

    public void setOnItemClickListener(BeautyBarAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the click listener; it only moves the mark.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    /***   内部处理部分 *******************************/
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView selectIcon;
        TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            label = (TextView) itemView.findViewById(R.id.txt_main);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be -1 (no position) while the adapter is updating, so
                    // the range check drops such clicks.
                    int position = getAdapterPosition();

                    if (position >= 0 && position < items.size()) {

                        selectedPosition = position;
                        BMWBRes filterRes = items.get(position);
                        if (listener != null) {
                            // Clicks always report shaked as false.
                            listener.onItemClick(position, filterRes, false);
                        }
                        // Rebinds every cell rather than just the old and new ones, so no record
                        // of the previous selection is needed.
                        notifyDataSetChanged();

                    }
                }
            });

            // Cells are squares a sixth of the screen width minus 80 dp; if 80 dp is 240 px on a
            // 1080 px screen, each cell is 840 / 6 = 140 px. getLayoutParams is non-null here
            // because the row was inflated against its parent.
            int screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 80);
            itemView.getLayoutParams().width = (int) (screenWidth / 6.0f);
            itemView.getLayoutParams().height = (int) (screenWidth / 6.0f);


        }


        public void bind(List<BMWBRes> items, int position) {

            BMWBRes res = items.get(position);
            label.setText(res.getShowText());

            if (position == selectedPosition) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space, so labels do not shift when the selection
                // moves.
                selectIcon.setVisibility(View.INVISIBLE);
            }

        }
    }
}
