/*
 * Builds the eyelid editing panel: a vertical seek bar for strength and a horizontal strip of
 * downloadable eyelid styles, with no colour choice. The panel reads its starting state from the
 * static MakeupStatus.EyeLidStatus fields and writes every change back to them, so a rebuilt panel
 * restores the last choice. Style and strength changes go to the ChangeListener through
 * onStyleAndColorChanged and onProgressChanged. Item 0 of the strip means no eyelid and is stored
 * as -1, which hides the seek bar. Both listeners must be set before the user interacts, because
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
import com.miribex.libmakeup.cosmetic.EyelidThumbMaterials;

public class ChangeEyeLidView extends FrameLayout implements ResourceAdapter.OnResourceSelectListener {

    private VerticalSeekBar seekBar;
    private ChangeListener changeListener;
    private ResourceAdapter styleAdapter;

    /**
     * Receives download progress from the style adapter; onItemDownloading calls it without a null
     * check.
     */
    public ResourceAdapter.OnResourceDownloadListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(ResourceAdapter.OnResourceDownloadListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    public ChangeEyeLidView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelid, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelid_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // The saved strength is set before the listener is attached, so restoring it does not call
        // onProgressChanged.
        seekBar.setProgress(MakeupStatus.EyeLidStatus.sCurEyelidProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes count only while the seek bar is visible; e.g. dragging to 25 shows
                // "25", stores 25 in sCurEyelidProgress and calls onProgressChanged(true, 25).
                if (ChangeEyeLidView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE)
                        progressText.setVisibility(View.VISIBLE);

                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeLidStatus.sCurEyelidProgress = progress;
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


        // The progress label is hidden when VerticalSeekBar reports the end of tracking, since the
        // SeekBar stop callback is empty.
        seekBar.setOnTrackingTouchListener(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }
        });

        EyelidThumbMaterials resourceMaterials = new EyelidThumbMaterials(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyelid_style_bar);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The same EyelidThumbMaterials object fills both material arguments of the adapter.
        styleAdapter = new ResourceAdapter(getContext(), R.layout.item_download_square_thumb_list, resourceMaterials, resourceMaterials);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setClickListener(this);

        // 判断是否为显示"无素材"
        if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        }
    }

    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Item 0 is stored as -1 and reported as style -1; the colour argument is -2 in both
        // branches because this panel has no colours.
        if (position == 0) {
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = -1;
            seekBar.setVisibility(INVISIBLE);

            changeListener.onStyleAndColorChanged(true, -1, -2);
        } else {

            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = position;

            if (seekBar.getVisibility() != View.VISIBLE)
                seekBar.setVisibility(View.VISIBLE);

            // e.g. tapping style 2 stores 2, shows the seek bar and calls
            // onStyleAndColorChanged(true, 2, -2).
            changeListener.onStyleAndColorChanged(true, position, -2);
        }
    }

    @Override
    public void onItemDownloading(int position, int status) {
        // Passes the adapter's position and status unchanged to downloadProgressListener.
        downloadProgressListener.onItemDownloading(position,status);

    }
}
