/*
 * Binds the ratio and layout entries to icon rows and tracks one selected position. A click
 * reports the row to the listener, then rebinds the old and new selected rows so bind can undim
 * the new choice and dim the old one. bind also narrows the separator entry.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.resource.BMWBImageRes;

public class RadioAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BMWBImageRes> items;
    /**
     * -1 means nothing is selected; the constructor replaces it with the caller's value.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;
    private boolean enabled = false;

    public RadioAdapter(Context context, List<BMWBImageRes> items, int selectedPosition, boolean enabled) {
        this.context = context;
        this.items = items;
        this.enabled = enabled;
        this.selectedPosition = selectedPosition;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_raido_item, parent, false);
        return new ItemViewHolder(view);
    }


    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(items, position);
    }

    /****** interface部分***********************************/
    public interface OnItemClickListener {
        void onItemClick(View v, int position, BMWBImageRes res);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        FrameLayout container;
        View contentView;
        ColorMatrix grayMatrix;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_main);
            container = (FrameLayout) itemView.findViewById(R.id.ly_container);

            contentView = itemView.findViewById(R.id.ly_mian);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set in bind gives the row's bound position for the item lookup,
                    // while the listener and the new selection use getAdapterPosition.
                    int position = (int) view.getTag();
                    BMWBImageRes res = items.get(position);

                    if (listener != null) {
                        listener.onItemClick(view, getAdapterPosition(), res);
                    }
                    // The previous row is refreshed before selectedPosition changes and the new
                    // row after, so both rows rebind with the updated value.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });
            // Keeps the colour channels as they are and scales alpha by 0.4, so an opaque pixel
            // (alpha 255) is drawn with alpha 102; unselected icons are shown this way.
            grayMatrix = new ColorMatrix();
            grayMatrix.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 0.4f, 0});

        }

        public void bind(List<BMWBImageRes> items, int position) {
            // Stored so the click handler can find which entry this row shows.
            contentView.setTag(position);

            BMWBImageRes res = items.get(position);
            iconView.setImageBitmap(res.getIconBitmap());
            // Holders are recycled between the separator and normal entries, so both branches set
            // the width: 20 dp for the layout_line separator and 55 dp otherwise.
            if (res.getName().equals("layout_line")) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                lp.width = ScreenUtils.dip2px(context, 20);
                container.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                lp.width = ScreenUtils.dip2px(context, 55);
                container.setLayoutParams(lp);
            }

            // Only a selected non-separator row has its filter removed; every unselected row gets
            // the dimming filter.
            if (selectedPosition == position) {
                if (selectedPosition >= 0 && !res.getName().equals("layout_line"))
                    iconView.clearColorFilter();
            } else {
                iconView.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
            }
        }
    }
}
