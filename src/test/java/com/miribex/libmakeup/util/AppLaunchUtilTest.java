/*
 * Checks that opening another app's store page falls back to the web store link when only a
 * browser can handle that link.
 */
package com.miribex.libmakeup.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void marketFallsBackToTheWebStore() {
        String web = "http://play.google.com/store/apps/details?id=com.example.other";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web link is resolvable, and it resolves to a browser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so only a
        // resolvable intent can be recorded as started.
        shadowOf(app).checkActivities(true);
        AppLaunchUtil.openInMarket(app, "com.example.other");
        // The intent actually started carries the web link.
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
