package org.syneno.libadphotoselect.photoselect;

/**
 * One entry of the promo list ("ad_promote"): its pictures and the promoted app's package.
 */
public class PhotoAdContent {
    public String bgUrl;
    public String iconUrl;
    public String adId;

    public String getBgUrl() {
        return bgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdId() {
        return adId;
    }
}
