package com.photoart.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. request() asks the system only for those not yet granted; the
 * activity hands the answer to handleResult(), and the callback fires with the request code once
 * every permission asked for was granted.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onRequestResult(int requestCode);
    }

    private final Activity activity;
    private PermissionCallback callback;
    private String[] permissions = new String[0];

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void request(String[] permissions, int requestCode) {
        this.permissions = permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Whether every permission of the last request is granted now. */
    public boolean isGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showDeniedHint() {
        Toast.makeText(activity, "Please allow the permissions to continue.", Toast.LENGTH_SHORT).show();
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (callback != null) {
            callback.onRequestResult(requestCode);
        }
    }
}
