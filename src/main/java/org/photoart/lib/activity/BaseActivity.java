/*
 * Keeps one non-cancellable progress dialog per activity, built on the first showLoading and
 * reused after that. dismissProcessDialog only forwards to dismissLoading, and onDestroy dismisses
 * the dialog before the activity goes.
 */
package org.photoart.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the library screens: a fragment activity with a "loading" dialog.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissProcessDialog() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not left showing over a destroyed activity.
        dismissLoading();
        super.onDestroy();
    }
}
