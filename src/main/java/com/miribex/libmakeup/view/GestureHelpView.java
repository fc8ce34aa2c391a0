/*
 * Builds a help overlay entirely in code: a vertical, centred column of a picture over white text
 * on a translucent black background, filled by setHintContent and taken off its parent by a tap
 * anywhere on it.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dimmed overlay that shows a gesture picture with a line of text under it, until tapped. */
public class GestureHelpView extends LinearLayout {
    private final ImageView image;
    private final TextView text;

    public GestureHelpView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // ARGB with alpha 0x99 over black, so the screen beneath shows through dimmed.
        setBackgroundColor(0x99000000);
        image = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
        // A tap puts the hint away.
        setOnClickListener(new OnClickListener() {
            // getParent() is cast to ViewGroup, so the overlay must sit inside a ViewGroup when it
            // is tapped.
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(GestureHelpView.this);
            }
        });
    }

    /**
     * Only sets the picture and the text, so it may be called before or after the overlay is
     * added.
     */
    public void setHintContent(int drawableResId, String hint) {
        image.setImageResource(drawableResId);
        text.setText(hint);
    }
}
