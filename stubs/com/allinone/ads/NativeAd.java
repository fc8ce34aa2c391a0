// Stand-in for the com.allinone.ads mediation SDK's NativeAd: a waterfall over the third-party
// SDKs it is given. loadAd() tries them in order; the first success stores its ad object and calls
// onAdLoaded, each failure moves on to the next, and the last failure calls onError.
package com.allinone.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private final List<IThirdPartySDK> sdks = new ArrayList<>();
    private AdListener listener;
    private Object adObject;
    private int next;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The SDK's own creatives: there is no ad server here, so the waterfall is the SDK list. */
    public NativeAd setCreatives() {
        return this;
    }

    public NativeAd setThirdPartySDKs(IThirdPartySDK[] thirdPartySDKs) {
        sdks.addAll(Arrays.asList(thirdPartySDKs));
        return this;
    }

    public NativeAd setThirdPartySDK(IThirdPartySDK thirdPartySDK) {
        sdks.add(thirdPartySDK);
        return this;
    }

    public NativeAd setAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void loadAd() {
        next = 0;
        adObject = null;
        loadNext("no third-party SDK");
    }

    private void loadNext(String lastReason) {
        if (destroyed) return;
        if (next < sdks.size()) sdks.get(next++).load(placementId);
        else if (listener != null) listener.onError(this, lastReason);
    }

    public void onSDKSuccess(Object adObject) {
        if (destroyed) return;
        this.adObject = adObject;
        if (listener != null) listener.onAdLoaded(this);
    }

    public void onSDKFailed(String reason) {
        loadNext(reason);
    }

    public void onAdClicked() {
        if (!destroyed && listener != null) listener.onAdClicked(this);
    }

    public void onAdImpression() {
        if (!destroyed && listener != null) listener.onLoggingImpression(this);
    }

    public void destroy() {
        destroyed = true;
        adObject = null;
        listener = null;
    }
}
