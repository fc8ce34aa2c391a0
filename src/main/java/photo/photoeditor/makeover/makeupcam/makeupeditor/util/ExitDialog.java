/*
 * Shows a confirmation dialog over the given activity: its cancel button only dismisses the
 * dialog, and its confirm button dismisses it and finishes the activity.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

public class ExitDialog {

    public static void showConfirmDialog(final Activity activity) {
        // Nothing is shown once the activity is finishing, so the dialog is never added to a
        // window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_back);
        // Back presses do not close it, so one of the two buttons has to be used.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }
}
