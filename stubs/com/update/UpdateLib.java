// Stand-in for the update library (com.update.UpdateLib), which asks an update server whether a
// newer version exists and shows an update dialog. There is no update server here: a check
// answers "no update" unless a test has called setServerAnswer. With an answer, the listener gets
// it and the dialog is shown: Update (which opens the store listing), Later (optional updates
// only) and Exit, each reported to the EventCallback.
package com.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UpdateLib {

    public interface EventCallback {
        void onShowed();

        void onLaterClicked();

        void onExitClicked();

        void onUpdateClicked();
    }

    public interface CheckListener {
        void onSuccess(UpdateInfo updateInfo);

        void onError(CheckError checkError);
    }

    private static UpdateInfo serverAnswer;
    private static boolean debug;

    /** Test hook: the answer the (absent) update server gives; null means no update. */
    public static void setServerAnswer(UpdateInfo answer) {
        serverAnswer = answer;
    }

    public static void setDebug() {
        debug = true;
    }

    public static void check(final Build build) {
        final UpdateInfo info = serverAnswer;
        if (debug || build.test) {
            Log.d("UpdateLib", "check: " + (info == null ? "no update" : "update, forced=" + info.isForceUpdate()));
        }
        if (info == null) {
            return;
        }
        if (build.checkListener != null) {
            build.checkListener.onSuccess(info);
        }
        final EventCallback callback = build.eventCallback;
        AlertDialog.Builder dialog = new AlertDialog.Builder(build.activity)
                .setTitle("New version")
                .setMessage("A new version is available.")
                .setCancelable(!info.isForceUpdate())
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        build.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + build.activity.getPackageName())));
                        if (callback != null) callback.onUpdateClicked();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onExitClicked();
                    }
                });
        if (!info.isForceUpdate()) {
            dialog.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) callback.onLaterClicked();
                }
            });
        }
        dialog.show();
        if (callback != null) callback.onShowed();
    }
}
