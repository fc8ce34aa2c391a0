/*
 * Builds a horizontal bar of six beauty levels, 0 to 100 in steps of 20, labelled 0 to 5. init
 * inflates the layout, applies barHeight to the container and hands the levels to a
 * BeautyBarAdapter. It relays clicks as the numeric level and marks the entry that matches
 * selectedValue.
 */
package meltavik.best.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.resource.BMWBRes;

public class Beautybarview extends FrameLayout {
    private Context context;
    private OnBeautyBarChangedListener listener;
    /**
     * Every constructor except the one taking both values uses these defaults: a height of 150 px
     * and a selected level of 0.
     */
    private int barHeight = 150;
    private int selectedValue;


    public void setBeautyBarChangedListener(OnBeautyBarChangedListener listener) {
        this.listener = listener;
    }

    public Beautybarview(Context context) {
        super(context);
        init(context);
    }

    public Beautybarview(Context context, int barHeight, int selectedValue) {
        super(context);
        // Assigned before init because init reads both fields.
        this.barHeight = barHeight;
        this.selectedValue = selectedValue;
        init(context);
    }

    public Beautybarview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Beautybarview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_beauty_bar, this, true);
        FrameLayout container = (FrameLayout) findViewById(R.id.ly_container);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.height = barHeight;

        List<BMWBRes> items = new ArrayList<BMWBRes>();
        // The name is the level reported to the listener and matched against selectedValue, so it
        // must parse as an int; the show text is the label.
        items.add(createItem("0", "0"));
        items.add(createItem("20", "1"));
        items.add(createItem("40", "2"));
        items.add(createItem("60", "3"));
        items.add(createItem("80", "4"));
        items.add(createItem("100", "5"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        BeautyBarAdapter adapter = new BeautyBarAdapter(this.context, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnItemClickListener(new BeautyBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BMWBRes res, boolean shaked) {
                if (listener != null) {
                    // For example, tapping the cell labelled 3 reports 60.
                    listener.onChanged(Integer.parseInt(res.getName()));
                }
            }
        });

        // With a selectedValue of 40, position 2 is marked; if no name equals selectedValue, for
        // example 30, the adapter keeps its default selection at position 0.
        for (int i = 0; i < items.size(); i++) {
            BMWBRes res = items.get(i);
            if (Integer.parseInt(res.getName()) == selectedValue) {
                adapter.setSelectedPosition(i);
            }
        }
    }

    private BMWBRes createItem(String name, String showText) {
        // The entry is a BMWBImageRes, but no icon is set; the bar uses only its name and show
        // text.
        BMWBRes res = new BMWBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setShowText(showText);

        return res;
    }

    public interface OnBeautyBarChangedListener {
        void onChanged(int level);
    }
}
