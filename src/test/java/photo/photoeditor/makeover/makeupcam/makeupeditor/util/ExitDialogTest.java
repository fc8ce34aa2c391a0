/*
 * Checks ExitDialog.showConfirmDialog in a Robolectric activity: cancel closes the dialog and
 * leaves the activity running, while confirm on a second dialog makes the activity finish.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cancelStaysAndConfirmLeaves() {
        ExitDialog.showConfirmDialog(activity);
        // getLatestDialog returns the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The first dialog is already closed, so a second one is needed to test confirm.
        ExitDialog.showConfirmDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
