// Stand-in for the com.allinone.ads mediation SDK's IThirdPartySDK: an ad network adapter that
// loads one ad and reports to its NativeAd through onSDKSuccess/onSDKFailed.
package com.allinone.ads;

public interface IThirdPartySDK {
    void load(String unitId);
    String sdkName();
}
