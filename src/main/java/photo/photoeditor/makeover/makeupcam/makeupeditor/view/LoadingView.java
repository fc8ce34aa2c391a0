/*
 * Shows a frame-by-frame loading animation inflated from a layout and starts it each time the view
 * is attached to a window. Whether the preparing text shows depends on the static loading flag in
 * MakeUpActivity, read at attach time.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.photoeditor.makeover.makeupcam.makeupeditor.MakeUpActivity;
import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

public class LoadingView extends FrameLayout {

    private ImageView loadingImage;

    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift between
        // the two cases.
        if (MakeUpActivity.isLoading) {
            findViewById(R.id.dialog_preparing_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_preparing_text).setVisibility(View.INVISIBLE);
        }
        // The cast assumes anim_loading is an animation list; start begins cycling through its
        // frames.
        loadingImage.setImageResource(R.drawable.anim_loading);
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();
    }
}
