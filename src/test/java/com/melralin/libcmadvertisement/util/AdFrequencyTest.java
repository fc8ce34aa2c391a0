/*
 * Tests the per-key daily show cap in AdFrequency. recordShow counts a show, and isLimitReached
 * compares that count with a limit taken from remote config, which defaults to one. The stored day
 * start under max_count_daytime decides when the count resets. remoteLimit pushes a server value
 * through fetch and activate, so later checks read the new limit.
 */
package com.melralin.libcmadvertisement.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdFrequencyTest {
    private static final String KEY = "config_info_launchad";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshConfig() {
        FirebaseRemoteConfig.resetForTest();
        RemoteConfigHelper.initDefaults();
    }

    @Test
    public void theLaunchAdIsCappedByTheRemoteDailyLimit() {
        assertFalse(AdFrequency.isLimitReached(context, KEY));
        AdFrequency.recordShow(context, KEY);
        // With the default limit of one, a single recorded show reaches the cap.
        assertTrue(AdFrequency.isLimitReached(context, KEY));

        remoteLimit("3");
        // Raising the limit to 3 reopens the cap after one show. Two more shows make three and
        // close it.
        assertFalse(AdFrequency.isLimitReached(context, KEY));
        AdFrequency.recordShow(context, KEY);
        AdFrequency.recordShow(context, KEY);
        assertTrue(AdFrequency.isLimitReached(context, KEY));
    }

    @Test
    public void aBadRemoteLimitCountsAsOneAndIsReported() {
        remoteLimit("x");
        AdFrequency.recordShow(context, KEY);
        // An unparsable limit ("x") acts as one: one show reaches the cap, and the bad value is
        // logged under the FirebaseAnalytics tag.
        assertTrue(AdFrequency.isLimitReached(context, KEY));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("ad_daymaxshowcount_error")));
    }

    @Test
    public void theCountStartsAgainOnceTheDayIsOver() {
        AdFrequency.recordShow(context, KEY);
        long now = System.currentTimeMillis();
        PreferenceUtil.setValue(context, KEY, "max_count_daytime", "" + (now - AdFrequency.DAY_MILLIS + 60000));
        // A day start one minute short of DAY_MILLIS keeps the count. A day start 1 ms past it
        // resets the count, and isLimitReached writes the count back as "0".
        assertTrue(AdFrequency.isLimitReached(context, KEY));
        PreferenceUtil.setValue(context, KEY, "max_count_daytime", "" + (now - AdFrequency.DAY_MILLIS - 1));
        assertFalse(AdFrequency.isLimitReached(context, KEY));
        assertEquals("0", PreferenceUtil.getValue(context, KEY, "max_count"));
    }

    private static void remoteLimit(String value) {
        FirebaseRemoteConfig.setServerValueForTest("mue_ad_config_launchad_daymaxshowcount", value);
        // Fetching with a zero cache age and then activating makes the server value visible to the
        // next read.
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
    }
}
