/*
 * Checks that PermissionHelper asks only for the permissions not yet granted, and calls its
 * callback with the request code only once every requested permission is granted. Camera is
 * granted up front. Then two results go through handleResult: a partial one that must not reach
 * the callback, and a full one sent after both permissions are granted in the shadow application.
 */
package com.photoart.permissionsdispatcher;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void callbackFiresWithTheCodeOnlyOnceAllAreGranted() {
        // Each callback appends its request code, so the list shows both whether the callback
        // fired and with which code.
        final List<Integer> codes = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onRequestResult(int requestCode) {
                codes.add(requestCode);
            }
        });

        // With camera already granted, request asks the activity for RECORD_AUDIO alone, under the
        // same code 12, and isGranted stays false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.request(permissions, 12);
        assertFalse(helper.isGranted());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // One denial among the results keeps the callback silent.
        helper.handleResult(12, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(codes.isEmpty());

        // The shadow grants are updated before the second result, so the result array and the
        // application's granted state agree. The callback then fires once with 12, and isGranted
        // turns true.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        helper.handleResult(12, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(12), codes);
        assertTrue(helper.isGranted());
    }
}
