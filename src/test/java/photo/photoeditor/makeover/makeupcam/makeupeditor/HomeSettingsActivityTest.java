/*
 * Checks each entry of the settings screen on the host: the version label and back, a rate dialog
 * leading to the store listing, a feedback email, a share chooser carrying the store link, a
 * follow link and the terms and privacy pages. The activity is built as a field, and each click's
 * effect is read as the next started intent from the activity's shadow.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {
    /**
     * As an instance field initializer, it gives every test method its own fully set-up activity,
     * because JUnit creates a new instance for each test.
     */
    private final HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();

    @Test
    public void showsTheVersionAndBackCloses() {
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.text_versionname)).getText().toString());
        activity.findViewById(R.id.ly_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAsksWithItsTextsAndOpensTheStoreListing() {
        activity.findViewById(R.id.ly_rate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.rate_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
    }

    @Test
    public void feedbackWritesAnEmailAndShareSendsThePlayLink() {
        activity.findViewById(R.id.ly_feedback).performClick();
        // Feedback starts a SENDTO intent, the action used for composing an email.
        assertEquals(Intent.ACTION_SENDTO, next().getAction());

        activity.findViewById(R.id.ly_share).performClick();
        // Share starts a chooser, and the intent under EXTRA_INTENT carries text ending in this
        // package's store link.
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    @Test
    public void followOpensInstagramInItsAppOnlyWhenInstalled() {
        activity.findViewById(R.id.ly_follow).performClick();
        Intent web = next();
        assertEquals("http://instagram.com/_u/exampleapp", web.getDataString());
        // Without the app installed, the link goes out with no package set, so any handler may
        // take it. Once com.instagram.android is installed, the same click pins the intent to that
        // package.
        assertNull(web.getPackage());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.ly_follow).performClick();
        assertEquals("com.instagram.android", next().getPackage());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        activity.findViewById(R.id.ly_terms).performClick();
        // Only the page names at the end of each link are checked, not the host they come from.
        assertTrue(next().getDataString().endsWith("/TermsOfUse.html"));
        activity.findViewById(R.id.ly_privacy).performClick();
        assertTrue(next().getDataString().endsWith("/PrivacyPolicy.html"));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
