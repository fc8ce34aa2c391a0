package org.syneno.libadphotoselect.photoselect;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * The selector's own promo tiles (cross-promotion, no ad network). They are enabled only while a
 * promo list is stored under photo_ad_pref/photo_ad_content_json; no promo server fills it here.
 */
public class AdHelper {
    private static AdHelper instance;

    public static synchronized AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public static boolean isAdEnabled(Context context) {
        return context.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE)
                .getString("photo_ad_content_json", null) != null;
    }

    /** Fetches a promo picture into Glide's cache, keyed by the promo, so it shows at once later. */
    public void preloadImage(Context context, String url, String adId) {
        Glide.with(context.getApplicationContext()).load(url)
                .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(adId)))).preload();
    }
}
