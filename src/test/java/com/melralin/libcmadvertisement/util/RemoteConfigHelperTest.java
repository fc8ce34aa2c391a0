/*
 * Tests RemoteConfigHelper.checkPercentage, the percentage gate read from remote config. Defaults
 * from initDefaults open a known key, and a missing key stays closed. A fetched value replaces the
 * default only once its result has been handled on the main looper. The gate helper sets a server
 * value, fetches and activates it, then asks the gate.
 */
package com.melralin.libcmadvertisement.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {
    private static final String KEY = "mue_ad_businesssdk_share_native";

    @Before
    public void freshConfig() {
        FirebaseRemoteConfig.resetForTest();
        RemoteConfigHelper.initDefaults();
    }

    @Test
    public void defaultsOpenTheGateUntilAFetchedValueClosesIt() {
        assertTrue(RemoteConfigHelper.checkPercentage(KEY));
        // A key with no default and no fetched value fails the gate.
        assertFalse(RemoteConfigHelper.checkPercentage("no_such_key"));

        FirebaseRemoteConfig.setServerValueForTest(KEY, "0");
        RemoteConfigHelper.fetchConfig(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(RemoteConfigHelper.checkPercentage(KEY));
        shadowOf(Looper.getMainLooper()).idle();
        // fetchConfig applies the fetched "0" only after the looper idles. Until then the default
        // still opens the gate.
        assertFalse(RemoteConfigHelper.checkPercentage(KEY));
    }

    @Test
    public void onlyAPlainPercentageCanPass() {
        // Empty, negative, leading-space and percent-sign values all close the gate: only plain
        // digits count.
        for (String value : new String[]{"", "-5", " 50", "50%"}) {
            assertFalse(value, gate(value));
        }
        assertTrue(gate("100"));
        // A value of 100 passes, and so does a value above 100.
        assertTrue(gate("250"));
    }

    private static boolean gate(String remoteValue) {
        FirebaseRemoteConfig.setServerValueForTest(KEY, remoteValue);
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
        return RemoteConfigHelper.checkPercentage(KEY);
    }
}
