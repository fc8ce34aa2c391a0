/*
 * Builds the eyelash editing panel: a vertical seek bar for strength, a horizontal strip of
 * downloadable eyelash styles and a horizontal colour strip, all restored from and written back to
 * the static EyeLashStatus fields, so a newly built panel shows the last choice. Style, colour and
 * strength changes go to the ChangeListener, and download progress from the style adapter goes to
 * the download listener. Item 0 of the style strip means no eyelash and is stored as -1.
 * setChangeListener must be called before the user touches the panel, because every callback calls
 * the listener without a null check.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ChangeListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.ColorListAdapter;
import com.miribex.libmakeup.adapter.ResourceAdapter;
import com.miribex.libmakeup.data.MakeupStatus.EyeLashStatus;
import com.miribex.libmakeup.cosmetic.ColorPalette2;
import com.miribex.libmakeup.cosmetic.EyelashThumbMaterials;
import com.miribex.libmakeup.util.SlideAnimHelper;

/**
 * 调色界面
 */
public class ChangeEyeLashView extends FrameLayout implements ColorListAdapter.OnColorClickListener,
        ResourceAdapter.OnResourceSelectListener {

    private VerticalSeekBar seekBar;
    private ChangeListener changeListener;
    private ResourceAdapter styleAdapter;
    private ColorListAdapter colorAdapter;
    private RecyclerView colorList;
    private View touchMask;
    /**
     * Receives the style adapter's download reports; it must be set before any arrive, since
     * onItemDownloading calls it directly.
     */
    private ResourceAdapter.OnResourceDownloadListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(ResourceAdapter.OnResourceDownloadListener downloadProgressListener){
        this.downloadProgressListener=downloadProgressListener;
    }

    public ChangeEyeLashView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * initBySkinLevel runs first, before any EyeLashStatus field is read below; the layout is then
     * inflated with attachToRoot true, so findViewById on this view finds its children.
     */
    private void initView() {
        // 进行美颜级别初始化
        EyeLashStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelash, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelash_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // The saved strength is applied before the change listener is attached, so restoring it
        // never reaches the ChangeListener.
        seekBar.setProgress(EyeLashStatus.sCurEyelashProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored and forwarded only while the seek bar is visible, and it is
                // hidden while no style is chosen; e.g. dragging to 40 shows "40", stores 40 and
                // calls onProgressChanged(true, 40).
                if (ChangeEyeLashView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE)
                        progressText.setVisibility(View.VISIBLE);

                    progressText.setText(String.valueOf(progress));

                    EyeLashStatus.sCurEyelashProgress = progress;
                    changeListener.onProgressChanged(true, progress);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The label is hidden through VerticalSeekBar's own tracking listener, because the plain
        // SeekBar stop callback above is empty.
        seekBar.setOnTrackingTouchListener(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }
        });

        EyelashThumbMaterials resourceMaterials = new EyelashThumbMaterials(getContext());
        // Turning off change animations on the default SimpleItemAnimator lets a reselected item
        // redraw without a cross-fade; the cast needs the animator to be a SimpleItemAnimator.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new ResourceAdapter(getContext(), R.layout.item_download_square_thumb_list, resourceMaterials, resourceMaterials);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setClickListener(this);

        // 触摸遮罩层
        touchMask = findViewById(R.id.touch_mask_view);

        ColorPalette2 colorPalette = new ColorPalette2();
        colorList = (RecyclerView) findViewById(R.id.list_eyelash_color);
        ((SimpleItemAnimator) (colorList.getItemAnimator())).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(linearLayoutManager);
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        // 初始化设置
        colorAdapter.setSelectedPosition(EyeLashStatus.sCurSelectEyelashColorPos);
        colorAdapter.setClickListener(this);
        // The saved colour is selected even when no style is chosen, so the strip is correct if it
        // later slides in.
        colorList.smoothScrollToPosition(EyeLashStatus.sCurSelectEyelashColorPos);

        // A stored -1 selects item 0 and starts with the seek bar and colour strip hidden;
        // otherwise the stored style is selected and scrolled into view.
        if (EyeLashStatus.sCurSelectEyeLashPos == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);

        } else {
            styleAdapter.setSelectedPosition(EyeLashStatus.sCurSelectEyeLashPos);
            recyclerView.smoothScrollToPosition(EyeLashStatus.sCurSelectEyeLashPos);
        }
    }

    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }


    @Override
    public void onColorClick(int pos) {
        // 更新状态
        EyeLashStatus.sCurSelectEyelashColorPos = pos;

        // 更新选中状态
        colorAdapter.setSelectedPosition(pos);

        if (seekBar.getVisibility() != View.VISIBLE)
            seekBar.setVisibility(View.VISIBLE);

        // -2 fills the style slot because only the colour changed; e.g. tapping colour 5 calls
        // onStyleAndColorChanged(true, -2, 5).
        changeListener.onStyleAndColorChanged(true, -2, pos);
    }

    @Override
    public void onItemClick(int position) {
        // 更新选中状态
        styleAdapter.setSelectedPosition(position);

        // 判断是否为"无素材"
        if (position == 0) {
            // 更新状态
            EyeLashStatus.sCurSelectEyeLashPos = -1;
            seekBar.setVisibility(INVISIBLE);
            // Choosing item 0 reports style -1 with colour -2 and slides the colour strip out if
            // it is showing.
            changeListener.onStyleAndColorChanged(true, -1, -2);

            if (colorList.getVisibility() == View.VISIBLE)
                SlideAnimHelper.slideOut(colorList, touchMask);

        } else {
            EyeLashStatus.sCurSelectEyeLashPos = position;

            if (seekBar.getVisibility() != View.VISIBLE)
                seekBar.setVisibility(View.VISIBLE);

            if (colorList.getVisibility() != View.VISIBLE)
                SlideAnimHelper.slideIn(colorList, touchMask);

            // e.g. tapping style 3 stores 3, shows the seek bar, slides the colours in and calls
            // onStyleAndColorChanged(true, 3, -2).
            changeListener.onStyleAndColorChanged(true, position, -2);
        }
    }

    @Override
    public void onItemDownloading(int position, int status) {
        downloadProgressListener.onItemDownloading(position,status);
    }
}
