/*
 * A FrameLayout that inflates its own layout and loads a banner into a separate container given
 * through setContainer. load first needs a passing remote-config percentage roll. It then clears
 * the container and has a NativeAd fill the banner unit through Facebook and AdMob banner SDKs.
 * When an ad loads, its view is centred in the container. setContainer must be called before load,
 * because load clears the container without a null check. destroy detaches a Facebook AdView's
 * listener and destroys it before destroying the NativeAd.
 */
package com.melralin.libcmadvertisement.businessbatmobi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.banner.AdMobBannerSdk;
import com.melralin.libcmadvertisement.businessbatmobi.sdk.banner.FacebookBannerSdk;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

public class viewBusinessBanner extends FrameLayout {

    private Context context;
    private FrameLayout container;
    private BannerLoadListener listener;
    private NativeAd nativeAd;

    public viewBusinessBanner(@NonNull Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public viewBusinessBanner setContainer(FrameLayout container) {
        this.container = container;
        return this;
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this banner view as children.
        inflater.inflate(R.layout.view_business_native, this, true);
    }


    public void load(String percentKey) {
        // A failed roll returns before anything changes; for example, a key value of "30" lets
        // about 30 of every 100 calls through.
        if(!RemoteConfigHelper.checkPercentage(percentKey)){
            return;
        }
        container.removeAllViews();

        nativeAd = new NativeAd(context, AdUnitIds.BANNER_UNIT_ID);
        nativeAd.setCreatives()
                .setThirdPartySDKs(new IThirdPartySDK[]{
                        new FacebookBannerSdk(context,nativeAd),
                        new AdMobBannerSdk(context, nativeAd)
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, String reason) {
                        // Errors are only logged, so the container, already cleared, stays empty.
                        Log.i("viewBannerBusiness", "onError: "+reason);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rechecked because setContainer may have been called with null after load
                        // started.
                        if (container == null) return;
                        if (listener != null) listener.onLoaded();

                        // The ad object is cast to View, so each listed SDK must deliver a View;
                        // any listener is told before the view is added.
                        container.addView(
                                (View)nativeAd.getAdObject(),
                                new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER)
                        );
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
        nativeAd.loadAd();
    }

    /**
     * The Facebook AdView's listener is cleared before its destroy so it sends no further
     * callbacks.
     */
    public void destroy(){
        if(nativeAd!=null) {
            Object adObject = nativeAd.getAdObject();
            if (adObject instanceof com.facebook.ads.AdView) {
                com.facebook.ads.AdView adView = (com.facebook.ads.AdView) adObject;
                adView.setAdListener(null);
                adView.destroy();
            }
            nativeAd.destroy();
        }
    }

    public interface BannerLoadListener{
        void onLoaded();
    }

}
