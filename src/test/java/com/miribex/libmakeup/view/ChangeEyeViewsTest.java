/*
 * Drives the eyelash and eye shadow panels directly and records each listener callback as a
 * string, then checks the reports and the static selections left in MakeupStatus. The lash panel
 * reports style and colour together, with -2 in the slot a click leaves unchanged, and reports
 * strength from its seek bar. The shadow panel reports only a style. Both tests write the same
 * static MakeupStatus fields, so the lash test sets the colour position back before it ends.
 */
package com.miribex.libmakeup.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.miribex.libbeautycommon.listener.ChangeListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.MakeupStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeEyeViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback appends its kind and its values, so one list comparison checks both the order
     * and the arguments of every report.
     */
    private final List<String> reports = new ArrayList<>();
    private final ChangeListener listener = new ChangeListener() {
        @Override
        public void onProgressChanged(boolean refresh, int... values) {
            reports.add("progress" + Arrays.toString(values));
        }

        @Override
        public void onStyleAndColorChanged(boolean refresh, int... values) {
            reports.add("style+color" + Arrays.toString(values));
        }

        @Override
        public void onStyleChanged(boolean refresh, int... values) {
            reports.add("style" + Arrays.toString(values));
        }
    };

    /** Position 0 is "none" (-1); other positions pass through; -2 leaves the other slot. */
    @Test
    public void lashPanelReportsStyleColourAndStrength() {
        ChangeEyeLashView panel = new ChangeEyeLashView(activity);
        panel.setChangeListener(listener);
        VerticalSeekBar bar = panel.findViewById(R.id.seekbar_adjust_eyelash_ratio);
        // Before a style is chosen, the strength bar and the colour list are hidden, and the move
        // to 30 produces no report, as the expected list shows.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.list_eyelash_color).getVisibility());
        bar.setProgress(30);

        // Style 2 is reported as [2, -2] and colour 1 as [-2, 1], and the bar move to 40 is then
        // reported as progress.
        panel.onItemClick(2);
        panel.onColorClick(1);
        bar.setProgress(40);
        // Position 0 clears the style to -1. The bar move to 50 that follows is not reported, and
        // the stored strength stays at 40.
        panel.onItemClick(0);
        bar.setProgress(50);
        assertEquals(Arrays.asList("style+color[2, -2]", "style+color[-2, 1]", "progress[40]", "style+color[-1, -2]"), reports);
        assertEquals(-1, MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        assertEquals(1, MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        assertEquals(40, MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        // The colour position is static and would carry over into later tests, so it is put back
        // to 0.
        MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = 0;
    }

    @Test
    public void shadowPanelReportsStyleOnly() {
        ChangeEyeShadowView panel = new ChangeEyeShadowView(activity);
        panel.setChangeListener(listener);
        // Position 1 is reported as style[1] and position 0 as style[-1], with no colour or
        // strength reports.
        panel.onItemClick(1);
        panel.onItemClick(0);
        assertEquals(Arrays.asList("style[1]", "style[-1]"), reports);
        assertEquals(-1, MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
    }
}
