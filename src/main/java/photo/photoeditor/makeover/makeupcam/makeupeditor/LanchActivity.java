/*
 * A full-screen splash that may load an interstitial ad and then moves to HomeActivity after a
 * fixed delay. A first-launch preference, a remote percentage switch and a show-frequency limit
 * decide whether an ad is loaded at all. After 6500 ms, either the ad is shown and home opens once
 * it is ready or has failed, or home opens directly. The splash finishes itself 1500 ms after
 * that, and ad events are logged to analytics.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessInterstital;
import com.melralin.libcmadvertisement.util.AdFrequency;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

import java.util.HashMap;
import java.util.Map;

import org.photoart.lib.util.PreferenceUtil;

public class LanchActivity extends Activity {

    /**
     * This stays null when no ad was loaded, which makes the delayed task go straight to home.
     */
    private viewBusinessInterstital interstitialAd;
    Handler handler = new Handler();
    /**
     * The switch to home happens after this delay, and finish follows 1500 ms later, at 8000 ms.
     */
    int delayMillis = 6500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        TextView hintPrivacyTextView = (TextView) findViewById(R.id.hint_privacy_link_id);
        hintPrivacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hintPrivacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("http://203.0.113.7/Policy/Android/MakeupEditor/PrivacyPolicy.html"); //跳转到策略界面
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });

        // An ad is loaded by default. Only when the remote percentage check passes is the very
        // first launch skipped: isFirstLaunch returns true once, making firstLaunchAd false.
        // isFirstLaunch is only called on that path, so it only records the marker then.
        boolean firstLaunchAd = true;
        if (RemoteConfigHelper.checkPercentage("mue_ad_config_launchad_firstopenshow")) {
            firstLaunchAd = !isFirstLaunch();
        }
        boolean underDailyCap = !AdFrequency.isLimitReached(this, "config_info_launchad");

        if (firstLaunchAd && underDailyCap) {
            interstitialAd = new viewBusinessInterstital(this).setPlacement(AdUnitIds.BATMOBI_UNIT_B).setConfigKey("mue_ad_businesssdk_startpage_interstital");
            interstitialAd.load();
            logEvent(this, "ad", "load");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Home opens only after the ad reports ready or failed, so a slow ad keeps the
                // splash up longer.
                if (interstitialAd != null) {
                    interstitialAd.show(new viewBusinessInterstital.InterstitialListener() {
                        @Override
                        public void onReady() {
                            AdFrequency.recordShow(LanchActivity.this, "config_info_launchad");
                            goToHome();
                            logEvent(LanchActivity.this, "ad", "showtogohomepage");
                        }

                        @Override
                        public void onFailed() {
                            goToHome();
                            logEvent(LanchActivity.this, "ad", "disloadtogohomepage");
                        }
                    });
                } else {
                   // This path opens home without the no-animation flag that goToHome sets.
                   Intent intent = new Intent(LanchActivity.this, HomeActivity.class);
                   intent.putExtra("from_launchactivity", "true");
                   startActivity(intent);
                }
            }
        }, delayMillis);
        // Finish is posted on the view rather than on the handler, so it does not depend on the
        // handler's callbacks.
        hintPrivacyTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis + 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the pending switch to home.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns true only on the call that first finds no stored marker, and stores the marker in
     * the same call.
     */
    private boolean isFirstLaunch() {
        Object value = PreferenceUtil.getValue(this, "config_launch_ad_show", "first_launch");
        if (value != null)
            return false;
        PreferenceUtil.setValue(this, "config_launch_ad_show", "first_launch", "true");
        return true;
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // The no-animation flag and overridePendingTransition(0, 0) together remove the transition
        // on both sides.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("from_launchactivity", "true");
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Each call sends one single-entry map, with a value of 1, under the same analytics event
     * name.
     */
    private static void logEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventLauncheAd", map, 1);
    }

}
