// Stand-in for the Tcash ad SDK's TcInterstitialAd, which loads and shows in one call. There is no
// ad server here, so show() ends in onNotAvailable(); only a test's own fillNextShowForTest()
// makes one appear.
package tc.com.tc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TcInterstitialAd {
    private static boolean fillNext;

    public static void show(Activity activity, String id, TcInterstitialListener listener) {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) listener.onAdShown();
            else listener.onNotAvailable();
        });
    }

    /** Test hook: the next show() has an ad. */
    public static void fillNextShowForTest() {
        fillNext = true;
    }
}
