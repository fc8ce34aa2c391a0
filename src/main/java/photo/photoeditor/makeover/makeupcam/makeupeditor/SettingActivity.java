package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.photoart.lib.util.PreferenceUtil;

/**
 * The camera settings, kept in the "setting" preferences the camera reads: shutter sound, front
 * mirror ("close" keeps front shots unmirrored), date stamp and its format. A tap on a row moves
 * it to its next value; the first value of each row is its default.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    static final String[] TIME_FORMATS = {"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy"};
    private static final String[] KEYS = {"shutter_sound", "frontmirror", "time_stamp", "time_format"};
    private static final String[][] VALUES = {{"open", "close"}, {"open", "close"}, {"close", "open"}, TIME_FORMATS};
    private static final int[] ROWS = {R.id.txt_setting_shutter_sound, R.id.txt_setting_frontmirror,
            R.id.txt_setting_time_stamp, R.id.txt_setting_time_format};
    private static final int[] LABELS = {R.string.setting_shutter_sound, R.string.setting_frontmirror,
            R.string.setting_time_stamp, R.string.setting_time_format};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        for (int i = 0; i < ROWS.length; i++) {
            findViewById(ROWS[i]).setOnClickListener(this);
            show(i);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId()) {
                int next = (Arrays.asList(VALUES[i]).indexOf(value(i)) + 1) % VALUES[i].length;
                PreferenceUtil.setValue(this, "setting", KEYS[i], VALUES[i][next]);
                show(i);
            }
        }
    }

    private String value(int row) {
        String value = PreferenceUtil.getValue(this, "setting", KEYS[row]);
        return value != null ? value : VALUES[row][0];
    }

    private void show(int row) {
        String value = value(row);
        if ("open".equals(value)) {
            value = getString(R.string.setting_on);
        } else if ("close".equals(value)) {
            value = getString(R.string.setting_off);
        }
        ((TextView) findViewById(ROWS[row])).setText(getString(LABELS[row]) + ": " + value);
    }
}
