/*
 * A single test of the settings screen. It seeds the time format, opens the screen and clicks
 * three rows. For each row it checks the value stored under the "setting" preferences and, for the
 * mirror row, the updated label.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsStoreTheValuesTheCameraReads() {
        // Seeds dd/MM/yyyy so the format row starts from a known value. One click is expected to
        // store yyyy-MM-dd.
        PreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "setting", "time_format", "dd/MM/yyyy");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView mirror = (TextView) activity.findViewById(R.id.txt_setting_frontmirror);
        assertEquals("Mirror the front camera: On", mirror.getText().toString());

        // The mirror row starts on: one click stores "close" and relabels the row Off. The time
        // stamp row stores "open" after one click.
        mirror.performClick();
        assertEquals("close", PreferenceUtil.getValue(activity, "setting", "frontmirror"));
        assertEquals("Mirror the front camera: Off", mirror.getText().toString());
        activity.findViewById(R.id.txt_setting_time_stamp).performClick();
        assertEquals("open", PreferenceUtil.getValue(activity, "setting", "time_stamp"));
        activity.findViewById(R.id.txt_setting_time_format).performClick();
        assertEquals("yyyy-MM-dd", PreferenceUtil.getValue(activity, "setting", "time_format"));
    }
}
