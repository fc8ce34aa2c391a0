package com.melralin.libcmadvertisement.businessbatmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.le.fly.sdk.ad.event.AdClickTracker;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.AdMobInterstitialSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.FacebookInterstitialSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.interstitial.TcashInterstitialSdk;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen overlay attached to the activity's decor view at construction. load() prepares an
 * interstitial. show() shows it after showDelayMillis while the overlay is still visible, then
 * hides the overlay.
 */
public class viewBusinessInterstital extends FrameLayout {
    private Context context;
    private String configKey;
    private String placementId;
    private long showDelayMillis = 1000;
    private boolean loaded = false;
    private boolean closing = false;
    private NativeAd nativeAd;

    public viewBusinessInterstital(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * setPlacement and setConfigKey must come before load(). configKey drives the percentage
     * check; placementId names the NativeAd and the logged events.
     */
    public viewBusinessInterstital setPlacement(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public viewBusinessInterstital setConfigKey(String key) {
        this.configKey = key;
        return this;
    }

    /**
     * Starts GONE. Only an Activity context gets the view added to its decor view. The
     * TcashInterstitialSdk cast and show also require an Activity context.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_businessinterstital_dialog, this, true);
        this.setVisibility(GONE);
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(viewBusinessInterstital.this);
            }
        }
    }

    /**
     * When the percentage check fails, nothing happens and the loaded flag keeps its previous
     * value. Otherwise the previous NativeAd is destroyed and the loaded flag cleared before a new
     * one is built.
     */
    public void load() {
        if (!RemoteConfigHelper.checkPercentage(configKey)) {
            return;
        }

        if(nativeAd!=null)nativeAd.destroy();
        setLoaded(false);
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setCreatives()
                .setThirdPartySDKs(new IThirdPartySDK[]{
                        new FacebookInterstitialSdk(context,nativeAd),
                        new AdMobInterstitialSdk(context,nativeAd),
                        new TcashInterstitialSdk((Activity) context, nativeAd)
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, String reason) {
                        Log.i("viewBusinessInterstital", "onError: "+reason);
                        logEvent(context,placementId,"loaderror");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // This flag is the only gate show checks. The delayed show clears it
                        // again.
                        setLoaded(true);
                        logEvent(context,placementId,"loaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        logEvent(context,placementId,"adclick");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                });
        logEvent(context,placementId,"load");
        nativeAd.loadAd();
    }


    /**
     * Shows the loaded interstitial after a short delay; reports onFailed when nothing is loaded.
     */
    public void show(final InterstitialListener listener) {
        if (!isLoaded()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // The overlay becomes visible and takes focus, so onKeyDown receives keys while the delay
        // runs.
        this.setVisibility(VISIBLE);
        this.setFocusableInTouchMode(true);
        this.requestFocusFromTouch();

        // Runs after showDelayMillis (1000 ms by default), on the UI thread.
        Handler showHandler = new Handler();
        showHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //show the ads
                        Object object = nativeAd.getAdObject();
                        // Cleared before the visibility check, so each show call uses up one
                        // loaded ad even when nothing is shown.
                        setLoaded(false);
                        // If the overlay was hidden during the delay, the listener gets neither
                        // onReady nor onFailed.
                        if (getVisibility() != VISIBLE) return;
                        if (listener != null) listener.onReady();

                        // AdMob is checked first, then the NativeAd library's own interstitial,
                        // then Facebook. Any other type, such as Tcash's empty string (that SDK
                        // shows its ad while loading), only schedules the hide.
                        if (object instanceof InterstitialAd) {
                            ((InterstitialAd) object).show();
                            hideDelayed();
                            logEvent(context,placementId,"admobshow");
                        } else if (object instanceof com.allinone.ads.InterstitialAd) {
                            ((com.allinone.ads.InterstitialAd) object).show();
                            hideDelayed();
                            logEvent(context,placementId,"batmobishow");
                        }else if (object instanceof com.facebook.ads.InterstitialAd){
                            AdClickTracker.onInterstitialShow();
                            ((com.facebook.ads.InterstitialAd) object).show();
                            hideDelayed();
                            logEvent(context,placementId,"facebookshow");
                        } else {
                            hideDelayed();
                        }
                    }
                });
            }
        }, showDelayMillis);

    }

    /**
     * Hides the overlay 900 ms after the ad is shown.
     */
    private void hideDelayed() {
        // hide the dialog shortly after the ad is shown
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewBusinessInterstital.this.setVisibility(GONE);
            }
        }, 900);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public interface InterstitialListener {
        void onReady();
        void onFailed();
    }

    private static void logEvent(Context context,String placement,String operate){
        Map<String, String> map = new HashMap<>();
        map.put(placement, operate);
        MobclickAgent.onEventValue(context, "pointEventBusinessAdTrigger", map, 1);
    }

    /**
     * Consumes every key, back included, so back does not dismiss the overlay while it has focus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
