/*
 * Hosts a horizontal strip of ratio and layout choices. init inflates the view's layout and fills
 * its RecyclerView with a RadioAdapter over the RadioItemProvider entries, with the first entry
 * selected. It then relays each item click to the listener set on this view.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import org.photoart.lib.resource.BMWBImageRes;

public class CameraRadioView extends FrameLayout {
    private Context context;
    private OnItemClickListener listener;

    /**
     * May be called after construction, since the relay in init reads this field at click time;
     * clicks are dropped while it is null.
     */
    public void setOnCameraRadioViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CameraRadioView(Context context) {
        super(context);
        init(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so all inflation paths build the same strip.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_radio, this, true);
        this.context = context;

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RadioItemProvider itemProvider = new RadioItemProvider(this.context);
        // Position 0, the first provider entry, starts selected.
        RadioAdapter adapter = new RadioAdapter(this.context, itemProvider.getItems(), 0, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(this.context);
        // Horizontal orientation lays the entries out in one scrolling row.
        itemLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(itemLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, BMWBImageRes res) {
                if (listener != null) {
                    listener.onItemClick(view, position, res);
                }
            }
        });

    }

    /****接口部分******************/
    public interface OnItemClickListener {
        void onItemClick(View view, int position, BMWBImageRes imageRes);
    }

}
