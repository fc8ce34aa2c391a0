package photo.photoeditor.makeover.makeupcam.makeupeditor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Opens an e-mail to the feedback address, with the app, its version and the device filled in.
 * send() throws ActivityNotFoundException when no mail app is installed.
 */
public class FeedbackSender {
    private static final String FEEDBACK_ADDRESS = "feedback@appmaker.example";
    private final Activity activity;

    public FeedbackSender(Activity activity) {
        this.activity = activity;
    }

    public void send() {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + " " + version + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        activity.startActivity(intent);
    }
}
