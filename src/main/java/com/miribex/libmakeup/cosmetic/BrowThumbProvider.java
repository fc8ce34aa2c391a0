/*
 * Lists brow thumbnail assets and serves them by index, and also supplies the reward-dialog
 * details for the brow material: its lock key, image and strings. The locked flag is computed at
 * the end of construction and recomputed each time onRewardGranted is called.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.R;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.RewardLimiter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowThumbProvider implements MaterialProvider, RewardDialogInfo {
    private Context context;
    private List<String> paths;
    private boolean locked = false;

    public BrowThumbProvider(Context context) {
        this.context = context;

        paths = new ArrayList<>();

        try {
            String[] namesArray = context.getAssets().list("makeup/brow/thumb");

            for (String name : namesArray) {
                paths.add("makeup/brow/thumb/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after context is assigned, because the check needs both context and
        // getMaterialName.
        onRewardGranted();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(index));
    }

    @Override
    public void onRewardGranted() {
        // Stores the negation of RewardLimiter.isLocked for this material key. isAdReady returns
        // this stored value and does not query again.
        locked = !RewardLimiter.isLocked(context, getMaterialName());
    }

    @Override
    public boolean isAdReady() {
        return locked;
    }

    @Override
    public String getMaterialName() {
        // Key passed to RewardLimiter; changing it changes which stored lock state is read.
        return "lock_material_brown";
    }

    @Override
    public int getDialogImgID() {
        return R.drawable.tips_lockdialog_brow;
    }

    @Override
    public String getDialogTitle() {
        return context.getString(R.string.reward_dialog_tips_brown_title);
    }

    @Override
    public String getDialogMessage() {
        return context.getString(R.string.reward_dialog_tips_brown_message);
    }
}
