package com.miribex.libmakeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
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
    public void installedPackageIsFoundAndEmptyNameIsNot() {
        assertFalse(AppLaunchUtil.isPackageInstalled(app, "com.example.other"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(AppLaunchUtil.isPackageInstalled(app, "com.example.other"));
        assertFalse(AppLaunchUtil.isPackageInstalled(app, ""));
    }

    @Test
    public void launchComponentStartsThatActivityInANewTask() {
        AppLaunchUtil.launchComponent(app, "com.example.other", "com.example.other.Main");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.other.Main", started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void marketFallsBackToTheWebStore() {
        AppLaunchUtil.openInMarket(app, "com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.example.other";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        AppLaunchUtil.openInMarket(app, "com.example.other");
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
