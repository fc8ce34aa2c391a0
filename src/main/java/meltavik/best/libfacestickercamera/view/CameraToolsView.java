/*
 * Builds a horizontal bar of seven equal-width tool items, each a vertical stack with an icon
 * above a white label. The constructor creates them in a fixed order, and that order is their
 * left-to-right order. Icons and item layouts are public fields, so the owning screen attaches
 * click handlers and changes images directly; nothing here reacts to taps.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import org.photoart.lib.util.ScreenUtils;

/**
 * The row of camera tools shown from the top bar's "more" button: flash, beauty, countdown,
 * vignette, grid lines, tap to shoot and settings, each an icon over its name. The icons start in
 * their default state (flash auto, beauty on, the others off); the camera screen swaps them.
 */
public class CameraToolsView extends LinearLayout {
    public ImageView flashIcon;
    public ImageView beautyIcon;
    public ImageView countdownIcon;
    public ImageView vignetteIcon;
    public ImageView gridLineIcon;
    public ImageView tapModeIcon;
    public LinearLayout flashLayout;
    public LinearLayout beautyLayout;
    public LinearLayout countdownLayout;
    public LinearLayout vignetteLayout;
    public LinearLayout gridLineLayout;
    public LinearLayout tapModeLayout;
    public LinearLayout settingLayout;
    /**
     * The beauty item's label, kept so its text can be changed without walking the view tree.
     */
    public TextView beautyText;

    public CameraToolsView(Context context) {
        super(context);
        setBackgroundColor(0xCC222222);
        flashIcon = icon(R.drawable.lightflash_auto);
        flashLayout = item(flashIcon, R.string.tool_flash);
        beautyIcon = icon(R.drawable.camera_btn_beauty_open);
        beautyLayout = item(beautyIcon, R.string.tool_beauty);
        // Index 1 is the label because item() always adds the icon first and the text second;
        // changing that order breaks this cast.
        beautyText = (TextView) beautyLayout.getChildAt(1);
        countdownIcon = icon(R.drawable.camera_countdown_close);
        countdownLayout = item(countdownIcon, R.string.countdown);
        vignetteIcon = icon(R.drawable.camera_vignette_close);
        vignetteLayout = item(vignetteIcon, R.string.tool_vignette);
        gridLineIcon = icon(R.drawable.btn_gridline_close);
        gridLineLayout = item(gridLineIcon, R.string.tool_grid);
        tapModeIcon = icon(R.drawable.camera_btn_tap_close);
        tapModeLayout = item(tapModeIcon, R.string.tool_tap);
        settingLayout = item(new ImageView(context), R.string.tool_setting);
    }

    /**
     * Every tool icon is a 36dp square, converted to pixels for the current screen.
     */
    private ImageView icon(int drawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawable);
        int size = ScreenUtils.dip2px(getContext(), 36);
        icon.setLayoutParams(new LayoutParams(size, size));
        return icon;
    }

    /**
     * Builds one tool cell and appends it to this bar as a side effect, so calling it also decides
     * the cell's position.
     */
    private LinearLayout item(ImageView icon, int label) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.addView(icon);
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        item.addView(text);
        int padding = ScreenUtils.dip2px(getContext(), 8);
        item.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 makes all cells share the bar's width equally, for example
        // seven cells across 1050 pixels get 150 each.
        addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return item;
    }
}
