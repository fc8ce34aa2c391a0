/*
 * Shows a native ad card that stays hidden until an ad arrives. loadAd builds a NativeAd backed by
 * AdMobNativeSdk and, once it loads, checks the runtime type of its ad object. A Facebook native
 * ad is bound into the big_ad layout, and an AdMob UnifiedNativeAd into a freshly inflated view in
 * the AdMob container; each path hides the other's area. The child views are looked up once in
 * initViews, which the constructor runs, so the binding methods rely on those fields being set
 * before any ad arrives.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.NativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.admobnative.AdMobNativeSdk;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

public class viewBusinessNative extends FrameLayout {
    /**
     * Root of the Facebook layout, shown for Facebook ads and hidden for AdMob ones.
     */
    private View bigAdView;
    /**
     * Holds the inflated AdMob ad view and is visible only while an AdMob ad is bound.
     */
    private ViewGroup admobContainer;
    private Context context;

    public viewBusinessNative(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the layout's children straight to this
        // FrameLayout, which is why findViewById below finds them.
        inflater.inflate(R.layout.view_business_native, this, true);
        // The card starts GONE and is only made visible once an ad is bound.
        setVisibility(GONE);
        admobContainer = findViewById(R.id.ly_admob_container);
        bigAdView = findViewById(R.id.big_ad);

        titleView = findViewById(R.id.card_name);
        iconView = findViewById(R.id.card_icon);
        descriptionView = findViewById(R.id.card__des);
        coverImageView = findViewById(R.id.card_image);
        ctaButton = findViewById(R.id.card_btn);

        fbMediaView = findViewById(R.id.fb_ad);
        adChoicesContainer = findViewById(R.id.ly_adchoices);

        // The shared ImageLoader singleton is initialised with the default configuration each time
        // a card is built.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(configuration);
    }

    /**
     * When checkPercentage rejects percentKey, nothing is requested and the card stays hidden.
     * Otherwise the NativeAd is wired to AdMobNativeSdk as its third-party source.
     */
    public void loadAd(String id, String percentKey) {
        if (!RemoteConfigHelper.checkPercentage(percentKey)) return;
        // Each call replaces the field. onAdLoaded reads the field rather than its Ad argument, so
        // it sees the NativeAd from the most recent call.
        nativeAd = new NativeAd(context, id);
        // The field is assigned before this chain runs, so AdMobNativeSdk gets the same NativeAd
        // it will report back to.
        nativeAd
                .setCreatives()
                .setThirdPartySDK(new AdMobNativeSdk(context, nativeAd))
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, String reason) {
                        // Failures are only logged, and the card stays GONE.
                        Log.i("viewNativeBusiness", "onError: " + reason);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The card is made visible only after the null check, so a load with no
                        // ad object leaves it as it was.
                        Object object = nativeAd.getAdObject();
                        if (object == null)
                            return;
                        setVisibility(VISIBLE);
                        // An ad object of any other type still makes the card visible but binds
                        // nothing into it.
                        if (object instanceof com.facebook.ads.NativeAd)
                            bindFacebookAd((com.facebook.ads.NativeAd) object);
                        else if (object instanceof UnifiedNativeAd)
                            bindAdMobAd((UnifiedNativeAd) object);
                    }

                    // Clicks and impressions are not acted on here.
                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

        nativeAd.loadAd();
    }

    private void loadAdMobAd() {
        // Requests an AdMob native ad directly with a fixed unit id. This skips both the NativeAd
        // wrapper and the percentage check, and binds the result straight into the AdMob
        // container.
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-3940256099942544/2247696110");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.d("viewNativeBusiness", "onAdFailedToLoad: admob loaded");
                bindAdMobAd(unifiedNativeAd);
            }
        });
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed direct request is only logged and leaves the card as it was.
                Log.d("viewNativeBusiness", "onAdFailedToLoad: admob failed");
            }
        }).build();

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Shows the AdMob container and hides big_ad. A fresh UnifiedNativeAdView replaces any earlier
     * one, so the container holds at most one ad view; the ad bound before it is destroyed.
     */
    private void bindAdMobAd(UnifiedNativeAd nativeAd) {
        // The previously bound ad is destroyed before the field is overwritten, since after that
        // this class can no longer reach it.
        if (boundAdMobAd != null) boundAdMobAd.destroy();
        boundAdMobAd = nativeAd;
        admobContainer.setVisibility(VISIBLE);
        bigAdView.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Inflating with a null parent means the layout's root layout attributes are not applied,
        // so the view gets the container's default params when it is added.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
        populateAdMobView(nativeAd, adView);
        admobContainer.removeAllViews();
        admobContainer.addView(adView);
    }

    private void populateAdMobView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered with the UnifiedNativeAdView so the SDK knows which child
        // shows which asset.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getBody() == null) {
            // A missing body or call to action goes INVISIBLE and keeps its space. A missing icon
            // below goes GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // Handing the ad over comes last, after every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * The wrapper from the latest loadAd call, read by its listener.
     */
    private NativeAd nativeAd;
    /**
     * The last AdMob ad bound, kept only so it can be destroyed on the next bind; it is null until
     * the first one.
     */
    private UnifiedNativeAd boundAdMobAd;
    private MediaView fbMediaView;
    private RelativeLayout adChoicesContainer;
    private TextView ctaButton;
    private TextView descriptionView;
    private ImageView coverImageView;
    private ImageView iconView;
    private TextView titleView;
    private ImageLoader imageLoader;

    /**
     * Shows big_ad and hides the AdMob container. The cover image is hidden in favour of the
     * Facebook MediaView, and only ctaButton is registered for clicks.
     */
    private void bindFacebookAd(com.facebook.ads.NativeAd ad) {
        admobContainer.setVisibility(GONE);
        bigAdView.setVisibility(VISIBLE);
        coverImageView.setVisibility(GONE);
        adChoicesContainer.setVisibility(VISIBLE);
        fbMediaView.setVisibility(VISIBLE);
        // The text fields are filled straight from the Facebook ad's title, body and call to
        // action.
        titleView.setText(ad.getAdTitle());
        descriptionView.setText(ad.getAdBody());
        ctaButton.setText(ad.getAdCallToAction());
        // The icon is fetched and set by the Facebook SDK's static helper, not by imageLoader.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        fbMediaView.setNativeAd(ad);
        ad.registerViewForInteraction(ctaButton);
        // A fresh AdChoicesView is built on every bind. The container is cleared first, so only
        // one is shown at a time.
        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView);
    }


}
