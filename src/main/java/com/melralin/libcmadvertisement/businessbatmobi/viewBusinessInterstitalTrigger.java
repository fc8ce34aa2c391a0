/*
 * A full-screen overlay, attached to the Activity's decor view when it is built, that fetches and
 * shows an interstitial on demand. show makes the overlay visible and replaces any earlier
 * NativeAd with a new one wired to Facebook, AdMob and Tcash interstitial SDKs. It then starts the
 * load after a short delay. If the ad loads while the overlay is still visible, showLoadedAd
 * displays it and hides the overlay shortly after. A load error or Back hides the overlay, and
 * later callbacks check that visibility before going on. bindButton links a button to show,
 * subject to a remote-config percentage roll.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.InterstitialAdListener;
import com.allinone.ads.NativeAd;
import com.facebook.ads.AdError;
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

public class viewBusinessInterstitalTrigger extends FrameLayout {

    /**
     * Must be an Activity for show to work, because both the Tcash SDK constructor and the
     * deferred load runnable cast it.
     */
    private Context context;
    private String placementId;
    private long loadDelayMillis = 300;
    private NativeAd nativeAd;
    private boolean pending = false;

    public viewBusinessInterstitalTrigger(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public viewBusinessInterstitalTrigger setPlacement(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * The percentage is rolled once, at bind time. A failed roll hides the button, and a passed
     * roll shows it and makes each click call show. For example, a config value of "0" always
     * hides it, since the roll is at least 1. A null button is left alone and no roll is made.
     */
    public viewBusinessInterstitalTrigger bindButton(View button, String configKey) {
        if (button != null) {
            if (!RemoteConfigHelper.checkPercentage(configKey)) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show();
                    }
                });

            }
        }
        return this;
    }

    /**
     * The overlay starts GONE. The cast below throws unless the drawable resource is an
     * AnimationDrawable, and the animation starts even while the overlay is hidden.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_businessinterstital_trigger_dialog, this, true);

        this.setVisibility(GONE);

        // The inflate must come first; before it, findViewById finds no gift image here.
        ImageView giftImage = findViewById(R.id.image_gift_anim);
        giftImage.setBackgroundResource(R.drawable.ani_trigger_giftad_btn);
        AnimationDrawable frameAnimation = (AnimationDrawable) giftImage.getBackground();
        frameAnimation.start();

        // With a non-Activity context the overlay is never attached, so show makes nothing appear
        // on screen.
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(viewBusinessInterstitalTrigger.this);
            }
        }
    }

    /**
     * Calling this while an earlier show is still loading destroys that earlier NativeAd, and its
     * deferred load is then skipped.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        // Taking focus lets onKeyDown receive Back while the overlay is up.
        this.setFocusableInTouchMode(true);
        this.requestFocusFromTouch();

        //start from a fresh NativeAd instance on every show.
        Log.i("BusinessIntTrigger", "load1: ");
        if (nativeAd != null) {
            nativeAd.destroy();
            Log.i("BusinessIntTrigger", "destroy: ");
        }
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setCreatives()
                .setThirdPartySDKs(new IThirdPartySDK[]{
                        new FacebookInterstitialSdk(context, nativeAd),
                        new AdMobInterstitialSdk(context, nativeAd),
                        new TcashInterstitialSdk((Activity) context, nativeAd)
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, String reason) {
                        Log.i("BusinessIntTrigger", "onError: " + reason);
                        logEvent(context, placementId, "loaderror");
                        // On error nothing is shown; the overlay simply disappears.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("BusinessIntTrigger", "onadloaded: ");
                        logEvent(context, placementId, "loaded");
                        // If Back or an error hid the overlay during the load, the loaded ad is
                        // not shown.
                        if (getVisibility() != VISIBLE) return;
                        Log.i("BusinessIntTrigger", "showad: ");
                        showLoadedAd();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        logEvent(context, placementId, "adclick");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
        // Logged when the NativeAd is built, before the deferred loadAd actually runs.
        logEvent(context, placementId, "load");

        // The load is deferred by loadDelayMillis (300 ms). The runnable loads only the instance
        // built here, and only while it is still the current one, so a later show() or back
        // skips it.
        final NativeAd loading = nativeAd;
        // new Handler() binds to the calling thread's Looper, so show must be called from a thread
        // that has one, normally the UI thread.
        Handler loadHandler = new Handler();
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("BusinessIntTrigger", "load2: ");
                        if (loading == nativeAd) loading.loadAd();
                    }
                });
            }
        }, loadDelayMillis);// load after a short delay.
    }

    /**
     * For each known type: set an empty listener that replaces any earlier one, recheck
     * visibility, show, then schedule the hide. Any other type, such as Tcash's empty string (that
     * SDK shows its ad while loading), only schedules the hide.
     */
    private void showLoadedAd() {
        // Reads the current field, which is the instance whose listener fired unless a newer show
        // replaced it in the meantime.
        Object object = nativeAd.getAdObject();
        if (object instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) object;
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            if (getVisibility() != VISIBLE) {
                return;
            }
            interstitialAd.show();
            // The hide runs 600 ms after show is called on the ad.
            hideDelayed();
            logEvent(context, placementId, "admobshow");
        } else if (object instanceof com.allinone.ads.InterstitialAd) {
            com.allinone.ads.InterstitialAd interstitialAd = (com.allinone.ads.InterstitialAd) object;
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, String reason) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            if (getVisibility() != VISIBLE) {
                return;
            }
            interstitialAd.show();
            hideDelayed();
            logEvent(context, placementId, "batmobishow");
        } else if (object instanceof com.facebook.ads.InterstitialAd) {
            com.facebook.ads.InterstitialAd interstitialAd = (com.facebook.ads.InterstitialAd) object;
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }

            });
            if (getVisibility() != VISIBLE) {
                return;
            }
            // AdClickTracker is told only on the Facebook path, just before that ad is shown.
            AdClickTracker.onInterstitialShow();
            interstitialAd.show();
            hideDelayed();
            logEvent(context, placementId, "facebookshow");
        } else {
            hideDelayed();
        }
    }

    /**
     * Posted on this view, so it runs on the UI thread. It checks nothing, so it hides the overlay
     * whatever state the overlay is in by then.
     */
    private void hideDelayed() {
        //hide the trigger dialog shortly after the ad is shown
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewBusinessInterstitalTrigger.this.setVisibility(GONE);
            }
        }, 600);//自动关闭
    }

    /**
     * Back hides the overlay, then destroys the NativeAd and clears the field. Every other key is
     * consumed as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setVisibility(View.GONE);
            // Destroying the NativeAd and clearing the field makes the pending deferred load skip
            // it, because the identity check no longer matches.
            if (nativeAd != null) nativeAd.destroy();
            nativeAd = null;
        }
        return true;
    }

    /**
     * Uses the same Umeng event id as viewBusinessInterstital, so both report into one event. Each
     * call sends {placementId: operate} with value 1, for example {id: "loaded"}.
     */
    private static void logEvent(Context context, String placement, String operate) {
        Map<String, String> map = new HashMap<>();
        map.put(placement, operate);
        MobclickAgent.onEventValue(context, "pointEventBusinessAdTrigger", map, 1);
    }

}
