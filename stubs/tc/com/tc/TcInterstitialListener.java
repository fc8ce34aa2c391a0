// Stand-in for the Tcash ad SDK's TcInterstitialListener.
package tc.com.tc;

public interface TcInterstitialListener {
    void onAdShown();
    void onNotAvailable();
    void onError(int errorCode);
    void onNotLoaded();
    void onAdClosed();
}
