/*
 * Builds the eye-shadow editing panel: a vertical strength seek bar and a horizontal strip of
 * downloadable eye-shadow styles, with no colour strip. It restores from and writes back to the
 * static MakeupStatus.EyeShadowStatus fields, so a rebuilt panel shows the last choice. Unlike the
 * panels that have colours, style changes go to ChangeListener.onStyleChanged with no colour
 * argument, and strength changes go to onProgressChanged. Item 0 means no eye shadow and is stored
 * as -1, which hides the seek bar. The listeners must be set before the user interacts, because
 * the callbacks call them directly.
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
import com.miribex.libmakeup.adapter.ResourceAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.cosmetic.EyeShadowThumbMaterials;

public class ChangeEyeShadowView extends FrameLayout implements ResourceAdapter.OnResourceSelectListener {

    private VerticalSeekBar seekBar;
    private ChangeListener changeListener;
    private ResourceAdapter styleAdapter;

    /**
     * Receives the style adapter's download progress; onItemDownloading calls it without a null
     * check.
     */
    public ResourceAdapter.OnResourceDownloadListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(ResourceAdapter.OnResourceDownloadListener downloadProgressListener){
        this.downloadProgressListener=downloadProgressListener;
    }



    public ChangeEyeShadowView(@NonNull Context context) {
        super(context);
        initView();
    }
    /**
     * initBySkinLevel is called before any EyeShadowStatus field is read in the rest of this
     * method.
     */
    private void initView() {
        // 进行美颜级别初始化
        MakeupStatus.EyeShadowStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeshadow, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // The strength is restored before the change listener is attached, so it does not reach
        // the ChangeListener.
        seekBar.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored and reported only while the seek bar is visible; e.g.
                // dragging to 70 shows "70", stores 70 and calls onProgressChanged(true, 70).
                if (ChangeEyeShadowView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE)
                        progressText.setVisibility(View.VISIBLE);
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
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
        // The label is hidden when VerticalSeekBar reports the end of tracking; the SeekBar stop
        // callback is empty.
        seekBar.setOnTrackingTouchListener(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
            }
        });
        EyeShadowThumbMaterials resourceMaterials = new EyeShadowThumbMaterials(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The same EyeShadowThumbMaterials object fills both material arguments of the adapter.
        styleAdapter = new ResourceAdapter(getContext(), R.layout.item_download_square_thumb_list, resourceMaterials, resourceMaterials);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setClickListener(this);
        // 判断是否为显示"无素材"
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }
    }
    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // 判断是否为"无素材"
        if (position == 0) {
            // 更新状态
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            seekBar.setVisibility(INVISIBLE);
            // The style is reported as -1, matching the stored value, instead of position 0.
            changeListener.onStyleChanged(true, -1);
        } else {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = position;
            if (seekBar.getVisibility() != View.VISIBLE)
                seekBar.setVisibility(View.VISIBLE);
            // e.g. tapping style 2 stores 2, shows the seek bar and calls onStyleChanged(true, 2).
            changeListener.onStyleChanged(true, position);
        }
    }

    @Override
    public void onItemDownloading(int position, int status) {
        // Passes position and status unchanged to downloadProgressListener.
        downloadProgressListener.onItemDownloading(position,status);

    }
}
