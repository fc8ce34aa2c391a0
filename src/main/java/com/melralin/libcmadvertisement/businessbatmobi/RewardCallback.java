/*
 * Receives reward and close notifications for a rewarded ad, by placement name.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

public interface RewardCallback {
    void onReward(String placementName);
    void onClose(String placementName);
}
