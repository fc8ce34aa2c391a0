/*
 * Builds the eyeliner editing panel: a vertical strength seek bar, a horizontal strip of
 * downloadable eyeliner styles and a horizontal colour strip from ColorPaletteAlt. The panel
 * restores from and writes back to the static MakeupStatus.EyeLineStatus fields, so a rebuilt
 * panel shows the last choice. Style, colour and strength changes go to the ChangeListener, and
 * download progress goes to the download listener. Item 0 of the style strip means no eyeliner and
 * is stored as -1; choosing it hides the seek bar and slides the colour strip out. The listeners
 * must be set before the user interacts, because the callbacks call them directly.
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
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.cosmetic.ColorPaletteAlt;
import com.miribex.libmakeup.cosmetic.EyelineThumbMaterials;
import com.miribex.libmakeup.util.SlideAnimHelper;

public class ChangeEyeLineView extends FrameLayout implements ColorListAdapter.OnColorClickListener,
        ResourceAdapter.OnResourceSelectListener {

    private VerticalSeekBar seekBar;
    private ChangeListener changeListener;
    private ResourceAdapter styleAdapter;
    private ColorListAdapter colorAdapter;
    private RecyclerView colorList;
    private View touchMask;
    public ResourceAdapter.OnResourceDownloadListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(ResourceAdapter.OnResourceDownloadListener downloadProgressListener){
        this.downloadProgressListener=downloadProgressListener;
    }


    public ChangeEyeLineView(@NonNull Context context) {
        super(context);
        initView();
    }
    /**
     * initBySkinLevel runs before any EyeLineStatus field is read below, and the layout is
     * inflated straight into this FrameLayout.
     */
    private void initView() {
        // 进行美颜级别初始化
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeline, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The strength is restored before the change listener exists, so no onProgressChanged
        // fires for it.
        seekBar.setProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Input is ignored while the seek bar is invisible; e.g. dragging to 60 shows
                // "60", stores 60 and calls onProgressChanged(true, 60).
                if (ChangeEyeLineView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE)
                        progressText.setVisibility(View.VISIBLE);
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = progress;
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
        // The label is hidden by VerticalSeekBar's own tracking listener, because the SeekBar stop
        // callback does nothing.
        seekBar.setOnTrackingTouchListener(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
            }
        });
        EyelineThumbMaterials resourceMaterials = new EyelineThumbMaterials(getContext());
        // The horizontal style strip turns off change animations so a reselected item redraws
        // without a cross-fade; this needs the default animator to be a SimpleItemAnimator.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new ResourceAdapter(getContext(), R.layout.item_download_square_thumb_list, resourceMaterials, resourceMaterials);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setClickListener(this);
        ColorPaletteAlt colorPalette = new ColorPaletteAlt();
        // touchMask is passed with the colour strip to every slide animation.
        touchMask = findViewById(R.id.touch_mask_view);
        colorList = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) (colorList.getItemAnimator())).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(linearLayoutManager);
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);


        // The saved colour is marked selected before the adapter is attached, then scrolled to.
        colorAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorList.setAdapter(colorAdapter);
        colorList.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        // 初始化设置

        colorAdapter.setClickListener(this);

        // 判断是否为显示"无素材"
        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
            recyclerView.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        }
    }
    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }
    @Override
    public void onColorClick(int pos) {
        // 更新状态
        MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = pos;
        // 更新选中状态
        colorAdapter.setSelectedPosition(pos);
        if (seekBar.getVisibility() != View.VISIBLE)
            seekBar.setVisibility(View.VISIBLE);

        // The style slot gets -2 since only the colour changed; e.g. colour 4 gives
        // onStyleAndColorChanged(true, -2, 4).
        changeListener.onStyleAndColorChanged(true, -2, pos);
    }
    @Override
    public void onItemClick(int position) {
        // 更新选中状态
        styleAdapter.setSelectedPosition(position);
        // 判断是否为"无素材"
        if (position == 0) {
            // 更新状态
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = -1;
            seekBar.setVisibility(INVISIBLE);
            // Item 0 reports style -1 with colour -2, then slides the colour strip out if it is
            // visible.
            changeListener.onStyleAndColorChanged(true, -1, -2);
            if (colorList.getVisibility() == View.VISIBLE)
                SlideAnimHelper.slideOut(colorList,touchMask);
        } else {
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = position;
            if (seekBar.getVisibility()!=View.VISIBLE)
                seekBar.setVisibility(View.VISIBLE);
            // The visibility checks keep the slide-in from running again when the strip is already
            // shown.
            if (colorList.getVisibility() != View.VISIBLE)
                SlideAnimHelper.slideIn(colorList,touchMask);
            // e.g. tapping style 3 stores 3 and calls onStyleAndColorChanged(true, 3, -2).
            changeListener.onStyleAndColorChanged(true, position, -2);
        }
    }

    @Override
    public void onItemDownloading(int position, int status) {
        // Passes position and status unchanged to downloadProgressListener.
        downloadProgressListener.onItemDownloading(position,status);

    }
}
