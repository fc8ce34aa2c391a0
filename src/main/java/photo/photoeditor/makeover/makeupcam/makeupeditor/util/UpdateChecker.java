/*
 * Starts an update check through the UpdateLib library and passes callbacks that react to what the
 * library reports. The check listener stores whether the update it found is forced in a static
 * flag, and the dialog callbacks read that flag. When the flag is set, choosing exit finishes the
 * activity at once and choosing update finishes it 200 ms later. Debug mode is switched on after
 * the check starts when the application's test mode flag is set.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.update.Build;
import com.update.CheckError;
import com.update.UpdateInfo;
import com.update.UpdateLib;

import photo.photoeditor.makeover.makeupcam.makeupeditor.PrettyMakeupApplication;

public class UpdateChecker {

    /**
     * Written by onSuccess and read by the dialog callbacks. Being static, it keeps the last
     * result across calls and stays false until a check succeeds.
     */
    private static boolean forceUpdate = false;

    public static void checkUpdate(boolean test, final Activity activity) {
        Build build = new Build.Builder(activity)
                .setEventCallback(new UpdateLib.EventCallback() {
                    @Override
                    public void onShowed() {

                    }

                    @Override
                    public void onLaterClicked() {

                    }

                    @Override
                    public void onExitClicked() {
                        if (forceUpdate) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onUpdateClicked() {
                        if (forceUpdate) {
                            // The finish is delayed by 200 ms through a Handler on the calling
                            // thread's looper instead of happening inside the callback.
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    activity.finish();
                                }
                            }.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                })
                .setCheckListener(new UpdateLib.CheckListener() {

                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        forceUpdate = updateInfo.isForceUpdate();
                    }

                    @Override
                    public void onError(CheckError checkError) {
                        Log.d("update", "onError: ");
                    }
                })
                .isTest(test)
                .build();
        UpdateLib.check(build);
        if (PrettyMakeupApplication.testMode) {
            UpdateLib.setDebug();
        }
    }
}
