/*
 * Lists theme thumbnail assets for decoding by index, exposes the downloaded theme material list,
 * and supplies the reward-dialog details for the theme material. The locked flag is set at the end
 * of construction and refreshed on each onRewardGranted call.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.RewardLimiter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeThumbProvider implements MaterialProvider, MaterialListProvider, RewardDialogInfo {

    private Context context;
    private List<String> paths;
    private boolean locked = false;

    public ThemeThumbProvider(Context context) {
        this.context = context;

        // Stays empty if the asset listing throws, which gives a count of 0.
        paths = new ArrayList<>();

        try {
            String[] names = this.context.getAssets().list("makeup/theme/thumb");

            paths = new ArrayList<>();
            for (String name : names) {
                paths.add("makeup/theme/thumb/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Needs context to be assigned first, because the check uses it.
        onRewardGranted();
    }

    @Override
    public void onRewardGranted() {
        // Stores the negation of RewardLimiter.isLocked for the theme key. isAdReady returns this
        // value without querying again.
        locked = !RewardLimiter.isLocked(context, getMaterialName());
    }

    @Override
    public boolean isAdReady() {
        return locked;
    }

    @Override
    public String getMaterialName() {
        // Lock key passed to RewardLimiter.
        return "lock_material_theme";
    }

    @Override
    public int getDialogImgID() {
        return R.drawable.tips_lockdialog_theme;
    }

    @Override
    public String getDialogTitle() {
        return context.getString(R.string.reward_dialog_tips_theme_title);
    }

    @Override
    public String getDialogMessage() {
        return context.getString(R.string.reward_dialog_tips_theme_message);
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
    public List<MaterialItem> getMaterialResList() {
        // Read from the storage singleton on every call.
        return WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList();
    }

}
