/*
 * Shows a "rate us" alert built from the text given through the setters. Nothing is kept between
 * calls: each show() builds a new AlertDialog from the four fields as they are at that moment, so
 * the setters must run before show().
 */
package org.photoart.lib.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.miribex.libmakeup.util.AppLaunchUtil;

/**
 * "Rate us" dialog: the positive button opens this app's store listing, the negative one
 * dismisses it.
 */
public class RateDialog {
    /**
     * Hosts the dialog and supplies the package name that the positive button looks up.
     */
    private final Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * Reads the fields at call time, so a setter called after show() affects only later dialogs.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name comes from the hosting activity, so the listing opened
                        // is that of whichever app runs this code.
                        AppLaunchUtil.openInMarket(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }
}
