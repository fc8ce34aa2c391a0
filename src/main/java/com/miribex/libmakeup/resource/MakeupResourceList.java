/*
 * Builds the fixed, ordered list of makeup bottom-bar entries, each with an icon path in the
 * assets and a caption resolved from string resources at construction. Nineteen entries are plain
 * image resources marked as new. Three entries (wig, whittooth and eyewear) are
 * RewardableImageRes, which also carry a material name plus the image, title and message for a
 * reward dialog. Each rewardable entry works out its lock state once, as it is created, by asking
 * RewardLimiter about its material name. getResources hands out a fresh list of the same entries
 * typed as BMWBRes.
 */
package com.miribex.libmakeup.resource;

import android.content.Context;

import com.miribex.libmakeup.R;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.RewardLimiter;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.resource.BMWBRes;

public class MakeupResourceList {

    /**
     * Copies into a new list so callers can reorder or remove entries without touching items; the
     * entries themselves are shared, and the order matches construction.
     */
    public List<BMWBRes> getResources() {
        List<BMWBRes> rs = new ArrayList<BMWBRes>();
        for (BMWBImageRes res : items) {
            rs.add(res);
        }
        return rs;
    }

    /**
     * Used for string lookups during construction and handed to each rewardable entry.
     */
    private Context mContext;

    private List<BMWBImageRes> items;

    /**
     * The caption is resolved now from the current configuration and not looked up again later;
     * the icon is located in the assets.
     */
    private BMWBImageRes createImageRes(String name, String iconFileName, int titleId) {
        BMWBImageRes imageRes = new BMWBImageRes();
        imageRes.setName(name);
        imageRes.setIconFileName(iconFileName);
        imageRes.setIconType(BMWBRes.LocationType.ASSERT);
        imageRes.setShowText(mContext.getString(titleId));
        imageRes.setIsNewValue(true);
        return imageRes;
    }

    /**
     * All setters run before onRewardGranted because that call reads the material name; calling it
     * earlier would query RewardLimiter with the default name instead.
     */
    private RewardableImageRes createRewardRes(String name, String iconFileName, int titleId,
                                               int dialogImgId, String materialName, String dialogTitle,
                                               String dialogMessage) {
        RewardableImageRes imageRes = new RewardableImageRes();
        imageRes.setContext(mContext);
        imageRes.setName(name);
        imageRes.setIconFileName(iconFileName);
        imageRes.setIconType(BMWBRes.LocationType.ASSERT);
        imageRes.setShowText(mContext.getString(titleId));
        imageRes.setDialogImgId(dialogImgId);
        imageRes.setMaterialName(materialName);
        imageRes.setDialogTitle(dialogTitle);
        imageRes.setDialogMessage(dialogMessage);
        imageRes.onRewardGranted();
        return imageRes;
    }

    public MakeupResourceList(Context context)
    {
        // The context must be assigned before any entry is built, since every caption lookup goes
        // through it.
        mContext = context;
        items = new ArrayList<BMWBImageRes>();

        // The order of these adds is the order in which getResources returns the entries.
        items.add(createImageRes("theme", "makeup/bottombar/btn_makeup_bottom_theme_unselected.png", R.string.makeup_bottom_theme));
        items.add(createImageRes("fair", "makeup/bottombar/btn_makeup_bottom_fair_unselected.png", R.string.makeup_bottom_magic));
        items.add(createImageRes("lipstick", "makeup/bottombar/btn_makeup_bottom_lipstick_unselected.png", R.string.makeup_bottom_lip_color));
        items.add(createImageRes("brow", "makeup/bottombar/btn_makeup_bottom_brow_unselected.png", R.string.makeup_bottom_eyebrows));
        items.add(createImageRes("eyeline", "makeup/bottombar/btn_makeup_bottom_eyeline_unselected.png", R.string.makeup_bottom_eye_liner));
        items.add(createImageRes("eyeshadow", "makeup/bottombar/btn_makeup_bottom_eyeshadow_unselected.png", R.string.makeup_bottom_eye_shadow));
        items.add(createImageRes("eyelash", "makeup/bottombar/btn_makeup_bottom_eyelash_unselected.png", R.string.makeup_bottom_eyelashes));
        items.add(createImageRes("foundation", "makeup/bottombar/btn_makeup_bottom_foundation_unselected.png", R.string.makeup_bottom_foundation));
        items.add(createImageRes("eyecolor", "makeup/bottombar/btn_makeup_bottom_eyecontact_unselected.png", R.string.makeup_bottom_eyecontact));
        items.add(createImageRes("blush", "makeup/bottombar/btn_makeup_bottom_blush_unselected.png", R.string.makeup_bottom_blush));

        items.add(createImageRes("haircolor", "makeup/bottombar/btn_makeup_bottom_haircolor_unselected.png", R.string.makeup_bottom_hair_color));
        // The dialog title and message are resolved here into strings, while the dialog image
        // stays a drawable id.
        items.add(createRewardRes("wig", "makeup/bottombar/btn_makeup_bottom_hairstyle_unselected.png", R.string.makeup_bottom_wig,
                R.drawable.tips_lockdialog_wig, "lock_material_wig",
                mContext.getString(R.string.reward_dialog_tips_wig_title),
                mContext.getString(R.string.reward_dialog_tips_wig_message)));

        items.add(createImageRes("stereoface", "makeup/bottombar/btn_makeup_bottom_stereoface_unselected.png", R.string.makeup_bottom_contour));
        items.add(createImageRes("noseshadow", "makeup/bottombar/btn_makeup_bottom_noseshadow_unselected.png", R.string.makeup_bottom_nose_shadow));
        items.add(createRewardRes("whittooth", "makeup/bottombar/btn_makeup_bottom_whittooth_unselected.png", R.string.makeup_bottom_whitetooth,
                R.drawable.tips_lockdialog_tooth, "lock_material_toothwhite",
                mContext.getString(R.string.reward_dialog_tips_toothwhite_title),
                mContext.getString(R.string.reward_dialog_tips_toothwhite_message)));
        items.add(createImageRes("degloss", "makeup/bottombar/btn_makeup_bottom_degloss_unselected.png", R.string.makeup_bottom_degloss));
        items.add(createImageRes("removepouch","makeup/bottombar/btn_makeup_bottom_removepouch_unselected.png", R.string.makeup_bottom_removepouch));
        items.add(createImageRes("eyelid", "makeup/bottombar/btn_makeup_bottom_eyelid_unselected.png", R.string.makeup_bottom_eyelids));

        items.add(createRewardRes("eyewear", "makeup/bottombar/btn_makeup_bottom_eyewear_unselected.png", R.string.makeup_bottom_eyewear,
                R.drawable.tips_lockdialog_eyewear, "lock_material_eyewear",
                mContext.getString(R.string.reward_dialog_tips_eyewear_title),
                mContext.getString(R.string.reward_dialog_tips_eyewear_message)));
        items.add(createImageRes("hat", "makeup/bottombar/btn_makeup_bottom_hat_unselected.png", R.string.makeup_bottom_hat));
        items.add(createImageRes("necklace", "makeup/bottombar/btn_makeup_bottom_necklace_unselected.png", R.string.makeup_bottom_necklace));
        items.add(createImageRes("earring", "makeup/bottombar/btn_makeup_bottom_earring_unselected.png", R.string.makeup_bottom_earring));
    }

    /**
     * As a non-static inner class, each instance keeps a reference to the MakeupResourceList that
     * created it.
     */
    public class RewardableImageRes extends BMWBImageRes implements RewardDialogInfo
    {
        /**
         * Holds the result of the last onRewardGranted call and is what isAdReady reports; it
         * stays false until that call runs.
         */
        private boolean locked = false;

        private String materialName = "";
        /**
         * These defaults, -1 and empty strings, are what the getters report until the setters run.
         */
        private int dialogImgId = -1;
        private String dialogTitle = "";
        private String dialogMessage = "";

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setDialogImgId(int id) {
            this.dialogImgId = id;
        }

        public void setDialogTitle(String title) {
            this.dialogTitle = title;
        }

        public void setDialogMessage(String message) {
            this.dialogMessage = message;
        }

        @Override
        public void onRewardGranted() {
            // Stores the negation of RewardLimiter.isLocked for this material, so a material that
            // RewardLimiter reports as not locked yields true.
            locked = !(RewardLimiter.isLocked(context, getMaterialName()));
        }

        @Override
        public boolean isAdReady() {
            // Nothing is queried here; the value reflects RewardLimiter only as of the last
            // onRewardGranted call.
            return locked;
        }

        @Override
        public String getMaterialName() {
            return materialName;
        }

        @Override
        public int getDialogImgID() {
            return dialogImgId;
        }

        @Override
        public String getDialogTitle() {
            return dialogTitle;
        }

        @Override
        public String getDialogMessage() {
            return dialogMessage;
        }

    }
}
