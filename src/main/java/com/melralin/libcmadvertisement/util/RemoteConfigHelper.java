/*
 * Wraps Firebase Remote Config. initDefaults turns on developer mode and loads default values from
 * an XML resource. fetchConfig fetches and activates server values. checkPercentage turns a stored
 * percentage into a random yes or no. Until defaults are set or values are fetched, getString
 * returns an empty string, which checkPercentage reads as false.
 */
package com.melralin.libcmadvertisement.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melralin.libcmadvertisement.R;

import java.util.Random;

public class RemoteConfigHelper {

    public static void initDefaults() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static void fetchConfig(Activity activity) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        long cacheExpiration = 3600; // 1 hour in seconds.
        // Developer mode, which initDefaults turns on, drops the cache lifetime to 0 so every
        // fetch goes to the server.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Fetched values take effect only after activateFetched; a failed fetch
                        // leaves the active values unchanged.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Only all-digit strings pass the match. For example, "50" draws 1 to 100 and returns true
     * when the draw is at most 50, which is half the time. "0" is never true, and "100" or more is
     * always true. Blank, negative and decimal values return false.
     */
    public static Boolean checkPercentage(String key) {
        String percent = FirebaseRemoteConfig.getInstance().getString(key);
        if (percent.matches("^\\d+$")) {
            Random random = new Random();
            int rand = random.nextInt(100) + 1;
            return  rand <= Integer.parseInt(percent);
        }
        return false;
    }
}
