/*
 * Drives RateDialog in a Robolectric activity: tapping the fifth star shows the rate button and
 * the thanks title, while tapping the third shows the feedback button instead. Either button
 * closes the dialog and leaves "100" in the pretty_makeup_share_into_num preference of the
 * pretty_makeup store, and the feedback button also starts an ACTION_SENDTO intent.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RateDialog dialog = new RateDialog(activity);

    @Test
    public void fiveStarsOfferRatingWhichStopsTheShareAds() {
        // The dialog must be showing before findViewById can reach its star and button views.
        dialog.show();
        dialog.findViewById(R.id.iv_star_5).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_rate).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_feedback).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_title_thanks).getVisibility());

        dialog.findViewById(R.id.iv_rate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("100", PreferenceUtil.getValue(activity, "pretty_makeup", "pretty_makeup_share_into_num"));
    }

    @Test
    public void fewerStarsOfferFeedbackByEmail() {
        dialog.show();
        dialog.findViewById(R.id.iv_star_3).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_rate).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_feedback).getVisibility());

        dialog.findViewById(R.id.iv_feedback).performClick();
        // getNextStartedActivity hands back the intent the activity started, or null if it started
        // none.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertEquals("100", PreferenceUtil.getValue(activity, "pretty_makeup", "pretty_makeup_share_into_num"));
    }
}
