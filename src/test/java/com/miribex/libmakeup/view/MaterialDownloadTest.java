/*
 * Tests the eye shadow panel's last tile, which fetches a material list from a local HTTP server,
 * and then the download and use of those materials. Before each test, a MaterialServer is started
 * over a data folder and WBMaterialResStorage is pointed at its port through a system property.
 * The panel is then built with a listener that records style reports and download progress. Taps
 * go through tap, which waits for the shared network executor and the main looper, so each
 * assertion sees a finished result. Teardown stops the server and clears the property, the stored
 * material list and the static selection, because each of them outlives a single test.
 */
package com.miribex.libmakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melralin.libcmadvertisement.rewardad.RewardLimiter;
import com.miribex.libbeautycommon.listener.ChangeListener;
import com.miribex.libbeautycommon.material.task.MaterialTasks;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.EyeShadowResMaterials;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import materialserver.MaterialServer;

/** The eye shadow panel's "more" tile and downloads, against the stand-in material server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> reports = new ArrayList<>();
    private MaterialServer server;
    private RecyclerView bar;
    /**
     * This is the adapter position of the last row at setup. After a fetch, the item count grows
     * by two and this index names the first fetched material.
     */
    private int moreTile;

    @Before
    public void startServerAndPanel() throws Exception {
        server = new MaterialServer(new File("stubs/materialserver/data"), 0);
        // The address is built from the port the server reports, so nothing depends on a fixed
        // port. Teardown clears the property.
        System.setProperty(WBMaterialResStorage.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        RewardLimiter.recordShow(activity, "lock_material_eyeshadow");
        ChangeEyeShadowView panel = new ChangeEyeShadowView(activity);
        panel.setChangeListener(new ChangeListener() {
            public void onProgressChanged(boolean refresh, int... values) {}
            public void onStyleAndColorChanged(boolean refresh, int... values) {}
            public void onStyleChanged(boolean refresh, int... values) {
                reports.add("style" + Arrays.toString(values));
            }
        });
        // Progress arrives as position and percent and is logged as "position:percent%". The
        // download test looks for 0% first and 100% last.
        panel.setOnClickDownloadADProgressListener((position, percent) -> reports.add(position + ":" + percent + "%"));
        // Attaching the panel to the activity lets its rows be laid out and clicked.
        activity.setContentView(panel);
        bar = panel.findViewById(R.id.hlv_eyeshadow_style_bar);
        moreTile = bar.getAdapter().getItemCount() - 1;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(WBMaterialResStorage.SERVER_URL_PROPERTY);
        // The material list is held in a singleton and would carry fetched entries into the next
        // test, so it is emptied along with the static selection.
        WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList().clear();
        MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
    }

    private View row(int position) {
        // The main looper is run first so that pending adapter updates are applied. Then the bar
        // is measured and laid out at 5000 by 200 so a view holder is bound for the position;
        // without a layout, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        bar.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 5000, 200);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row, then waits for the network task and for the replies it posts to the main thread. */
    private void tap(int position) throws Exception {
        row(position).findViewById(R.id.iv_thumb_list_item).performClick();
        // Waiting on an empty task acts as a barrier for earlier tasks when the executor runs them
        // in order. Idling the main looper afterwards delivers what those tasks posted.
        MaterialTasks.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreTileAddsTheServersMaterials() throws Exception {
        tap(moreTile);
        // The fetch adds two rows. The row at moreTile + 2 still shows its download flag, and the
        // tapped tile's loading view is hidden again once the fetch ends.
        assertEquals(moreTile + 3, bar.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(moreTile + 2).findViewById(R.id.view_download_flag).getVisibility());
        assertEquals(View.GONE, row(moreTile).findViewById(R.id.loadingview).getVisibility());
    }

    /** The first material downloads with progress, then selects and renders like a built-in one. */
    @Test
    public void tappedMaterialDownloadsAndApplies() throws Exception {
        tap(moreTile);
        // The first tap only fetches the list, so the material now at moreTile is not yet
        // available as a mask. The second tap downloads it.
        EyeShadowResMaterials masks = new EyeShadowResMaterials(activity);
        assertFalse(masks.isAvailable(moreTile));
        tap(moreTile);
        // Progress for the tapped position starts at 0% and ends at 100%. The flag then hides and
        // the mask file exists under the app's files directory.
        assertEquals(moreTile + ":0%", reports.get(0));
        assertEquals(moreTile + ":100%", reports.get(reports.size() - 1));
        assertEquals(View.GONE, row(moreTile).findViewById(R.id.view_download_flag).getVisibility());
        assertTrue(new File(activity.getFilesDir(), "materials/eyeshadow/es_coral/mask.png").isFile());

        // With the log cleared, a third tap on the downloaded material acts like a built-in style:
        // one style report, the static selection set, and a 32-pixel-wide mask bitmap.
        reports.clear();
        tap(moreTile);
        assertEquals(Arrays.asList("style[" + moreTile + "]"), reports);
        assertEquals(moreTile, MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        assertEquals(32, masks.getBitmap(moreTile).getWidth());

        // The row at moreTile + 2 opens a dialog with an update button instead of downloading, and
        // adds no style report.
        tap(moreTile + 2);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now));
        assertEquals(1, reports.size());
    }

    @Test
    public void serverStoppedTileReportsFailure() throws Exception {
        // Stopping the server before the first tap makes the list fetch fail. No rows are added,
        // the stored list stays empty, a no-network dialog appears and the loading view is hidden.
        server.stop();
        tap(moreTile);
        assertEquals(moreTile + 1, bar.getAdapter().getItemCount());
        assertTrue(WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList().isEmpty());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_net_confirm));
        assertEquals(View.GONE, row(moreTile).findViewById(R.id.loadingview).getVisibility());
    }

    @Test
    public void downloadWithServerStoppedFails() throws Exception {
        tap(moreTile);
        // The list is fetched first, so only the material download meets the stopped server. The
        // flag stays, loading ends and no material folder is left behind.
        server.stop();
        tap(moreTile);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_net_confirm));
        assertEquals(View.VISIBLE, row(moreTile).findViewById(R.id.view_download_flag).getVisibility());
        assertEquals(View.GONE, row(moreTile).findViewById(R.id.loadingview).getVisibility());
        assertFalse(new File(activity.getFilesDir(), "materials/eyeshadow/es_coral").exists());
    }
}
