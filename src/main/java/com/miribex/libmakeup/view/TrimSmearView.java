/*
 * A touch surface with a row of undo and redo buttons at its bottom start. Touches are turned into
 * fractions of the view's size and sent to the TrimPresenter. After each undo or redo, the buttons
 * are enabled again from the presenter's canUndo and canRedo. setTrimPresenter must be called
 * first: it links view and presenter both ways and sets the buttons' first state, and until then
 * touches are not consumed.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libbeautycommon.presenter.TrimPresenter;
import com.miribex.libmakeup.R;

/**
 * The wig trim surface, laid exactly over the photo: a stroke on it smears the wig, and its undo
 * and redo buttons are enabled while the presenter can undo or redo.
 */
public class TrimSmearView extends FrameLayout {
    private TrimPresenter presenter;
    private final TextView undoButton;
    private final TextView redoButton;

    public TrimSmearView(Context context) {
        this(context, null);
    }

    public TrimSmearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout buttons = new LinearLayout(context);
        undoButton = button(buttons, R.string.makeup_trim_undo);
        redoButton = button(buttons, R.string.makeup_trim_redo);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.undo();
                // Undo or redo changes what can be undone next, so both buttons are refreshed
                // after every step.
                updateUndoRedo();
            }
        });
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.redo();
                updateUndoRedo();
            }
        });
    }

    /**
     * Each button starts disabled, so it cannot reach a missing presenter; padding is in pixels.
     */
    private TextView button(LinearLayout parent, int textId) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setPadding(24, 16, 24, 16);
        button.setBackgroundColor(0xCC000000);
        button.setTextColor(0xFFFFFFFF);
        button.setEnabled(false);
        parent.addView(button);
        return button;
    }

    /** The presenter the strokes go to; it gets this view back through setTrimView. */
    public void setTrimPresenter(TrimPresenter presenter) {
        this.presenter = presenter;
        presenter.setTrimView(this);
        updateUndoRedo();
    }

    public void updateUndoRedo() {
        undoButton.setEnabled(presenter.canUndo());
        redoButton.setEnabled(presenter.canRedo());
        // Disabled buttons are faded to 40% opacity so their state can be seen.
        undoButton.setAlpha(undoButton.isEnabled() ? 1f : 0.4f);
        redoButton.setAlpha(redoButton.isEnabled() ? 1f : 0.4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch pass to views beneath and avoids dividing by a zero
        // size.
        if (presenter == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A touch at (540, 960) on a 1080x1920 view is sent as (0.5, 0.5); returning true keeps
        // the rest of the gesture coming here.
        presenter.onTrimTouch(event, event.getX() / getWidth(), event.getY() / getHeight(), 1f);
        return true;
    }
}
