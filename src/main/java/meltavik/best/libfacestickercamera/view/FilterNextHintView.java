package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

/** The first-run hint that a sideways swipe changes the filter; a tap puts it away. */
public class FilterNextHintView extends TextView {

    public FilterNextHintView(Context context) {
        super(context);
        setText(R.string.filter_next_hint);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }
}
