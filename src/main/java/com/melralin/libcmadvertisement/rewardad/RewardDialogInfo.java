/*
 * Supplies the reward dialog's image, texts, material key, ad readiness and the action run on
 * reward.
 */
package com.melralin.libcmadvertisement.rewardad;

public interface RewardDialogInfo {
    boolean isAdReady();

    int getDialogImgID();
    String getDialogTitle();
    String getDialogMessage();
    String getMaterialName();

    void onRewardGranted();
}
