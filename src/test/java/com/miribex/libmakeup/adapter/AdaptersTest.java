/*
 * Tests the makeup list adapters: the resource list, the thumbnail list and the bottom tool bar.
 * In each, a locked row opens the reward dialog instead of reporting a click. bind creates and
 * binds a holder without a RecyclerView. rewardDialogShown finds the dialog on the decor view and
 * removes it. waitForFill waits for the list fetch and its main-thread reply. Downloaded materials
 * are kept in a shared storage singleton, so they are cleared after every test.
 */
package com.miribex.libmakeup.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.RewardLimiter;
import com.melralin.libcmadvertisement.rewardad.viewRewardAdDialog;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.material.task.MaterialTasks;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.EyeShadowThumbMaterials;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.resource.MakeupResourceList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.resource.BMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds clicked positions. Download progress is stored as -100 - percent, so it cannot be
     * mistaken for a position and a 0% report shows as -100.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @After
    public void clearDownloads() {
        // The storage singleton outlives each test, so materials added here would otherwise appear
        // in the next test's lists.
        WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList().clear();
    }

    /**
     * Builds the row exactly as the adapter would for a list, click listeners included, and
     * returns its item view for clicking.
     */
    private View bind(RecyclerView.Adapter adapter, int position) {
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Removing the dialog it finds means each call uses up one shown dialog. A later call is true
     * only if another dialog was shown.
     */
    private boolean rewardDialogShown() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof viewRewardAdDialog) {
                decor.removeViewAt(i);
                return true;
            }
        }
        return false;
    }

    /** Waits for the list fetch (no material server runs here) and its reply on the main thread. */
    private void waitForFill() throws Exception {
        // The empty task's get returns once the executor reaches it, and it was queued after the
        // fetch. The idle then delivers the fetch's reply.
        MaterialTasks.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Built-in rows select; the last one fetches the list; downloaded rows wait for the reward. */
    @Test
    public void resourceListClicks() throws Exception {
        EyeShadowThumbMaterials thumbs = new EyeShadowThumbMaterials(activity);
        ResourceAdapter adapter = new ResourceAdapter(activity, R.layout.item_download_square_thumb_list, thumbs, thumbs);
        adapter.setClickListener(new ResourceAdapter.OnResourceSelectListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }

            @Override
            public void onItemDownloading(int position, int percent) {
                clicks.add(-100 - percent);
            }
        });
        int builtIn = thumbs.getCount();
        assertEquals(builtIn, adapter.getItemCount());
        bind(adapter, 1).findViewById(R.id.iv_thumb_list_item).performClick();
        bind(adapter, builtIn - 1).findViewById(R.id.iv_thumb_list_item).performClick();
        waitForFill();
        // Built-in position 1 reports its click. The last row starts a list fetch instead, so only
        // 1 is recorded.
        assertEquals(Arrays.asList(1), clicks);

        String folder = activity.getFilesDir() + "/materials/eyeshadow/new";
        thumbs.getMaterialResList().add(new MaterialItem("new", folder, folder));
        bind(adapter, builtIn - 1).findViewById(R.id.iv_thumb_list_item).performClick();
        waitForFill();
        // After a downloaded material is added and the list is fetched again, the row count is
        // still the built-in count, and the last row now shows the lock flag.
        assertEquals(builtIn, adapter.getItemCount());
        View row = bind(adapter, builtIn - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_locker_flag).getVisibility());
        row.findViewById(R.id.iv_thumb_list_item).performClick();
        // Clicking a locked row opens the reward dialog and reports nothing.
        assertTrue(rewardDialogShown());
        assertEquals(Arrays.asList(1), clicks);

        RewardLimiter.recordShow(activity, thumbs.getMaterialName());
        // Recording a show and then granting the reward unlocks the material, so the row loses its
        // flag and its click is reported.
        thumbs.onRewardGranted();
        row = bind(adapter, builtIn - 1);
        assertEquals(View.GONE, row.findViewById(R.id.view_locker_flag).getVisibility());
        row.findViewById(R.id.iv_thumb_list_item).performClick();
        assertEquals(Arrays.asList(1, builtIn - 1), clicks);
    }

    /** App 2.10 takes a material for 2.9; a download ending in a false result frees its row. */
    @Test
    public void newerAppDownloadsAndAFalseResultFreesTheRow() {
        // The app version is set to "2.10" against a material needing "2.9". As a version 2.10 is
        // newer, although as text "2.9" sorts higher.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.10";
        EyeShadowThumbMaterials thumbs = new EyeShadowThumbMaterials(activity);
        // The reward is granted first, so the click reaches the download rather than the dialog.
        RewardLimiter.recordShow(activity, thumbs.getMaterialName());
        thumbs.onRewardGranted();
        String folder = activity.getFilesDir() + "/materials/eyeshadow/later";
        thumbs.getMaterialResList().add(new MaterialItem("later", folder, folder, "2.9", "http://127.0.0.1:1/later.zip") {
            @Override
            public void download(Context context, MaterialTasks.MaterialTaskListener listener) {
                // The download answers FALSE at once, with no network use.
                listener.onResult(Boolean.FALSE);
            }
        });
        ResourceAdapter adapter = new ResourceAdapter(activity, R.layout.item_download_square_thumb_list, thumbs, thumbs);
        adapter.setClickListener(new ResourceAdapter.OnResourceSelectListener() {
            public void onItemClick(int position) { clicks.add(position); }
            public void onItemDownloading(int position, int percent) { clicks.add(-100 - percent); }
        });
        int row = adapter.getItemCount() - 1;
        bind(adapter, row).findViewById(R.id.iv_thumb_list_item).performClick();
        bind(adapter, row).findViewById(R.id.iv_thumb_list_item).performClick();
        // Each click reports a 0% download. The second report shows the false result released the
        // row instead of leaving it busy.
        assertEquals(Arrays.asList(-100, -100), clicks);
    }

    /**
     * A fixed source of 8 thumbnails that stays locked until onRewardGranted. isAdReady returns
     * the lock flag, so offers stop once the material is unlocked.
     */
    private static class LockedThumbs implements MaterialProvider, RewardDialogInfo {
        boolean locked = true;

        public int getCount() { return 8; }
        public Bitmap getBitmap(int index) { return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888); }
        public boolean isAdReady() { return locked; }
        public int getDialogImgID() { return R.drawable.tips_lockdialog_brow; }
        public String getDialogTitle() { return "t"; }
        public String getDialogMessage() { return "m"; }
        public String getMaterialName() { return "lock_material_test"; }
        public void onRewardGranted() { locked = false; }
    }

    /** Thumbnails past the sixth wait for the reward. */
    @Test
    public void thumbnailClicksPastTheSixthWaitForTheReward() {
        LockedThumbs source = new LockedThumbs();
        ThumbnailAdapter thumbs = new ThumbnailAdapter(activity, R.layout.item_download_square_thumb_list, source);
        thumbs.setClickListener(clicks::add);
        // Index 5 is the last free thumbnail, and index 6 is the first locked one.
        bind(thumbs, 5).findViewById(R.id.iv_thumb_list_item).performClick();
        View locked = bind(thumbs, 6);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.view_locker_flag).getVisibility());
        locked.findViewById(R.id.iv_thumb_list_item).performClick();
        assertTrue(rewardDialogShown());
        source.onRewardGranted();
        bind(thumbs, 6).findViewById(R.id.iv_thumb_list_item).performClick();
        assertEquals(Arrays.asList(5, 6), clicks);
    }

    /**
     * Measuring the bar 5000 px wide and laying it out makes the checked positions real views.
     * Otherwise findViewByPosition could return null.
     */
    private View itemAt(RecyclerView bar, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        bar.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 5000, 200);
        return bar.getLayoutManager().findViewByPosition(position);
    }

    /** The bottom bar: 22 tools in order; wig, teeth and glasses wait for the reward. */
    @Test
    public void bottomBarToolsAndLocks() {
        List<BMWBRes> tools = new MakeupResourceList(activity).getResources();
        List<String> names = new ArrayList<>();
        for (BMWBRes tool : tools) {
            names.add(tool.getName());
        }
        assertEquals(Arrays.asList("theme", "fair", "lipstick", "brow", "eyeline", "eyeshadow", "eyelash", "foundation",
                "eyecolor", "blush", "haircolor", "wig", "stereoface", "noseshadow", "whittooth", "degloss", "removepouch",
                "eyelid", "eyewear", "hat", "necklace", "earring"), names);

        MakeupBottomAdapter adapter = new MakeupBottomAdapter(activity, tools);
        final List<String> picked = new ArrayList<>();
        adapter.setClickListener((position, info, selectNothing, clickAgain) -> picked.add(info.getName() + clickAgain));
        RecyclerView bar = new RecyclerView(activity);
        bar.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bar.setAdapter(adapter);
        activity.setContentView(bar);
        for (int i : new int[]{3, 3, 11, 14, 18, 21}) {
            View item = itemAt(bar, i);
            // Positions 11, 14 and 18 (wig, whittooth, eyewear) show the lock icon and open the
            // dialog. The other positions report a pick.
            assertEquals(i == 11 || i == 14 || i == 18, item.findViewById(R.id.img_locker).getVisibility() == View.VISIBLE);
            item.performClick();
            assertEquals(i == 11 || i == 14 || i == 18, rewardDialogShown());
        }
        // Brow is clicked twice, so the second pick carries clickAgain true.
        assertEquals(Arrays.asList("browfalse", "browtrue", "earringfalse"), picked);

        MakeupResourceList.RewardableImageRes wig = (MakeupResourceList.RewardableImageRes) tools.get(11);
        RewardLimiter.recordShow(activity, wig.getMaterialName());
        wig.onRewardGranted();
        assertFalse(wig.isAdReady());
        itemAt(bar, 11).performClick();
        assertFalse(rewardDialogShown());
        // Once the reward is granted, isAdReady is false and wig reports a normal pick, the fourth
        // entry in picked.
        assertEquals("wigfalse", picked.get(3));
    }
}
