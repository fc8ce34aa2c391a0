/*
 * Runs the makeup editor end to end under Robolectric with native graphics, using a one-colour
 * photo and a granted face licence. Each tool is checked through three records: the filter chain
 * held by FilterManager, the masks and uniforms GlRecorder captures from GL calls, and the
 * stickers in the shared StickerManager. Helpers step the UI as a user would: tap opens a tool
 * from the bottom bar, and pick, color and slide act inside its panel. waitFor lets worker threads
 * finish while the paused main looper is idled. Static MakeupStatus fields confirm each choice is
 * remembered, and read -1 after removal.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static com.miribex.libmakeup.brow.GlRecorder.uniform;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.MobileAds;
import com.megvii.facepp.sdk.Facepp;
import com.melralin.libcmadvertisement.rewardad.viewRewardAdDialog;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.brow.BlushFilter;
import com.miribex.libmakeup.brow.BrowMakeupFilter;
import com.miribex.libmakeup.brow.ConcealerFilter;
import com.miribex.libmakeup.brow.ContourFilter;
import com.miribex.libmakeup.brow.DeGlossFilter;
import com.miribex.libmakeup.brow.EyeShadowFilter;
import com.miribex.libmakeup.brow.EyelashFilter;
import com.miribex.libmakeup.brow.EyelidFilter;
import com.miribex.libmakeup.brow.EyelinerFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.brow.GlRecorder;
import com.miribex.libmakeup.brow.HairColorFilter;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.NoseShadowFilter;
import com.miribex.libmakeup.brow.PouchRemovalFilter;
import com.miribex.libmakeup.brow.SkinSmoothFilter;
import com.miribex.libmakeup.brow.SmoothingFilter;
import com.miribex.libmakeup.cosmetic.BlushPalette;
import com.miribex.libmakeup.cosmetic.BlushProvider;
import com.miribex.libmakeup.cosmetic.BrowProvider;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.cosmetic.ColorPalette2;
import com.miribex.libmakeup.cosmetic.ColorPaletteAlt;
import com.miribex.libmakeup.cosmetic.ColorPaletteOneBased;
import com.miribex.libmakeup.cosmetic.ColorPaletteOpaque;
import com.miribex.libmakeup.cosmetic.ContourProvider;
import com.miribex.libmakeup.cosmetic.DefaultPalette;
import com.miribex.libmakeup.cosmetic.EarringResMaterials;
import com.miribex.libmakeup.cosmetic.EmptyPalette;
import com.miribex.libmakeup.cosmetic.EyeContactResMaterials;
import com.miribex.libmakeup.cosmetic.EyeShadowResMaterials;
import com.miribex.libmakeup.cosmetic.EyeWearResMaterials;
import com.miribex.libmakeup.cosmetic.EyelashResMaterials;
import com.miribex.libmakeup.cosmetic.EyelidResMaterials;
import com.miribex.libmakeup.cosmetic.EyelineResMaterials;
import com.miribex.libmakeup.cosmetic.HairColorThumbMaterials;
import com.miribex.libmakeup.cosmetic.HatResMaterials;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.cosmetic.NecklaceResMaterials;
import com.miribex.libmakeup.cosmetic.ThemeProvider;
import com.miribex.libmakeup.cosmetic.WigProvider;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.presenter.BrowPresenter;
import com.miribex.libmakeup.presenter.WigPresenter;
import com.miribex.libmakeup.resource.MakeupResourceList;
import com.miribex.libmakeup.sticker.EarringSticker;
import com.miribex.libmakeup.sticker.EyewearSticker;
import com.miribex.libmakeup.sticker.HatSticker;
import com.miribex.libmakeup.sticker.MirroredEarringSticker;
import com.miribex.libmakeup.sticker.NecklaceSticker;
import com.miribex.libmakeup.sticker.StickerManager;
import com.miribex.libmakeup.sticker.WigSticker;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.photoeditor.makeover.makeupcam.makeupeditor.view.MakeupView;

/**
 * The editor from the picker's hand-off of a photo: each tool's pick, adjustments and removal, as
 * the filter chain (the mask and values its filter hands to GL), the stickers and MakeupStatus
 * show them; then save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.class, GlRecorder.Uploads.class})
public class MakeUpActivityTest {
    // The photo is W by H pixels. FacePoints landmarks are fractions of width and height, so tests
    // multiply them by W and H to get photo pixels.
    private static final int W = 120;
    private static final int H = 150;
    // The photo's single fill colour. After save, a pixel that differs from it shows a sticker was
    // drawn in.
    private static final int SKIN = 0xFFD09A80;
    private final Context context = RuntimeEnvironment.getApplication();
    // The same manager the editor adds stickers to, so findSticker sees the editor's stickers.
    private final StickerManager stickers = StickerManager.getInstance(context);
    private MakeUpActivity editor;

    @Before
    public void aFaceProPhotoAndTheLicence() {
        // Clears uploads and uniforms captured by the previous test, so assertions see only this
        // test's GL calls.
        GlRecorder.reset();
        // Grants the face licence until one minute from now, in epoch milliseconds.
        Facepp.grantLicenseForTest(System.currentTimeMillis() + 60_000);
    }

    @After
    public void revoke() {
        // Revoked after each test so a grant never carries into the next one.
        Facepp.revokeLicenseForTest();
    }

    /** The picker's hand-off: a photo in BmpData.sCameraBmp, then the editor. */
    private void open() {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        // The editor reads its photo from this static slot, so the slot must be filled before the
        // activity is built.
        BmpData.sCameraBmp = photo;
        editor = Robolectric.buildActivity(MakeUpActivity.class).setup().get();
        // isLoading is static. Waiting on it covers face detection and the first filter setup,
        // which run off the main thread.
        waitFor(() -> !MakeUpActivity.isLoading);
    }

    /** Lets the worker threads (face, filters, renders) finish until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        idle();
        // Allows at most 3000 rounds, each a 10 ms real sleep plus 20 ms of looper time, about 30
        // s of wall time. After that the assertion below fails with the condition still false.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000L); // real time: the worker threads run outside the looper
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper's tasks, and a frame's layout. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void tap(String tool) {
        int position = 0;
        // Finds the tool's position by name in the same resource list the bar shows. A name not in
        // the list runs past the end and throws.
        while (!new MakeupResourceList(context).getResources().get(position).getName().equals(tool)) {
            position++;
        }
        RecyclerView bar = (RecyclerView) editor.findViewById(R.id.list_makeup_bottom);
        // Scrolling and then idling lays out the row, so a view holder exists at that position;
        // without it the lookup returns null.
        bar.scrollToPosition(position);
        idle();
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The loading view leaves the hierarchy once the tool has opened, so its absence marks the
        // panel as ready.
        waitFor(() -> editor.findViewById(R.id.iv_loading) == null);
    }

    /** A tool behind the reward dialog: a watched video unlocks it, then the tap opens it. */
    private void unlockAndTap(String tool) {
        tap(tool);
        ViewGroup decor = (ViewGroup) editor.getWindow().getDecorView();
        // The reward dialog is added as the decor view's last child, which is where the first
        // tap's dialog is found.
        View dialog = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(dialog instanceof viewRewardAdDialog);
        // The order matters. An ad is filled before the watch button loads it, and the video
        // finishes with a reward before OK, so the second tap finds the tool unlocked.
        MobileAds.fillNextRewardedVideoForTest();
        dialog.findViewById(R.id.btn_watchvideo).performClick();
        idle();
        MobileAds.finishRewardedVideoForTest(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        tap(tool);
    }

    private void pick(int style) {
        RecyclerView styles = (RecyclerView) editor.findViewById(R.id.list_makeup_style);
        // Position 0 of the style list is the none entry; tests pick it to remove a tool's effect.
        styles.findViewHolderForAdapterPosition(style).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
        idle();
    }

    private void color(int position) {
        RecyclerView colors = (RecyclerView) editor.findViewById(R.id.list_makeup_color);
        colors.scrollToPosition(position);
        idle();
        colors.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_color_list_item).performClick();
        idle();
    }

    private void slide(int bar, int progress) {
        ((SeekBar) editor.findViewById(bar == 1 ? R.id.seekbar_makeup_1 : R.id.seekbar_makeup_2)).setProgress(progress);
        idle();
    }

    private static GPUImageFilter chained(Class<?> type) {
        // Returns null when no filter of that type is in the current chain, which is how removal
        // is checked.
        return FilterManager.Holder.get().findFilter(type);
    }

    private static void assertUploaded(Bitmap mask) {
        // The mask is copied to ARGB_8888 because sameAs compares config as well as size and
        // pixels. A mask in another config would otherwise never match.
        assertTrue(GlRecorder.uploads.stream().anyMatch(b -> b.sameAs(mask.copy(Bitmap.Config.ARGB_8888, false))));
    }

    /** Where the sticker puts its bitmap's point (fx, fy): the landmark, in photo pixels. */
    private static void assertPlaced(BaseSticker sticker, float fx, float fy, float[] landmark) {
        Bitmap bitmap = sticker.getState().getBitmap();
        // (fx, fy) are fractions of the sticker bitmap, so (0.5, 0) is its top centre. Only the
        // base matrix is applied, leaving out any user drag, and half a pixel of error is allowed.
        float[] p = {fx * bitmap.getWidth(), fy * bitmap.getHeight()};
        sticker.getState().getBaseMatrix().mapPoints(p);
        assertArrayEquals(new float[]{landmark[0] * W, landmark[1] * H}, p, 0.5f);
    }

    /** The alpha the stickers are drawn with at the middle of this one. */
    private int drawnAlpha(BaseSticker sticker) {
        // Every sticker is drawn onto a transparent canvas. The alpha read is this sticker's only
        // when no other sticker overlaps its centre.
        Bitmap canvas = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(canvas));
        Bitmap bitmap = sticker.getState().getBitmap();
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        sticker.getState().getBaseMatrix().mapPoints(p);
        return Color.alpha(canvas.getPixel((int) p[0], (int) p[1]));
    }

    private static float[] point(int index) {
        return FacePoints.getSingletonInstance().getPoint(index);
    }

    // The average of two landmarks. Points 33 and 42 give the brow midpoint used to place the hat,
    // wig and necklace.
    private static float[] middle(int a, int b) {
        return new float[]{(point(a)[0] + point(b)[0]) / 2, (point(a)[1] + point(b)[1]) / 2};
    }

    @Test
    public void withoutTheFaceLicenceNoFaceIsFoundAndNoToolOpens() {
        // Revoked before open, so detection finds no face and the editor shows the no-face toast.
        Facepp.revokeLicenseForTest();
        open();
        assertEquals(editor.getString(R.string.noface_tips), ShadowToast.getTextOfLatestToast());
        tap("blush");
        // With no face the panel never appears, even though tap's wait for the loading view still
        // completes.
        assertEquals(View.GONE, editor.findViewById(R.id.ly_makeup_panel).getVisibility());
    }

    @Test
    public void blushPicksAMaskAColourAndAStrength() {
        open();
        tap("blush");
        pick(1);
        assertNotNull(chained(BlushFilter.class));
        assertUploaded(new BlushProvider(context).getBitmap(1));
        // The default intensity of 0.6 is sent as soon as a style is picked, before any slider
        // move.
        assertEquals(0.6f, uniform("intensity")[0], 1e-6f);
        color(2);
        assertArrayEquals(new BlushPalette().getRgba(2), uniform("blushColor"), 1e-6f);
        slide(1, 30);
        // Progress maps to intensity by dividing by 100, so 30 gives 0.3.
        assertEquals(0.3f, uniform("intensity")[0], 1e-6f);
        assertEquals(1, MakeupStatus.BlushStatus.sCurSelectBlushPos);
        assertEquals(2, MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        assertEquals(30, MakeupStatus.BlushStatus.sCurBlushProgress);
        // Picking none takes the filter out of the chain and resets the remembered style to -1.
        pick(0);
        assertNull(chained(BlushFilter.class));
        assertEquals(-1, MakeupStatus.BlushStatus.sCurSelectBlushPos);
    }

    @Test
    public void browPicksAStyleColourIntensityBlurAndMovesUpAndDown() {
        open();
        tap("brow");
        pick(1);
        assertNotNull(chained(BrowMakeupFilter.class));
        assertUploaded(new BrowProvider(context).getBitmap(1));
        assertEquals(0.6f, uniform("mixCOEF")[0], 1e-6f);
        color(3);
        assertArrayEquals(new EmptyPalette().getRgba(3), uniform("colorRGBTexture"), 1e-6f);
        slide(2, 100);
        // Blur is scaled differently from intensity: the full 100 on the second bar sends only 0.3
        // to mixCOEFBlur.
        assertEquals(0.3f, uniform("mixCOEFBlur")[0], 1e-6f);
        // y grows downward, so the up button must lower landmark 33's y and the down button must
        // raise it. The landmarks change on the click itself, with no idle needed.
        float y = point(33)[1];
        editor.findViewById(R.id.btn_brow_up).performClick();
        assertTrue(point(33)[1] < y);
        y = point(33)[1];
        editor.findViewById(R.id.btn_brow_down).performClick();
        assertTrue(point(33)[1] > y);
        assertEquals(3, MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        assertEquals(100, MakeupStatus.BrowStatus.sCurBrowBlurProgress);
        pick(0);
        assertNull(chained(BrowMakeupFilter.class));
        assertEquals(-1, MakeupStatus.BrowStatus.sCurSelectBrowPos);
    }

    @Test
    public void aThemeBringsItsBrowsThroughTheBrowFilter() {
        open();
        tap("theme");
        pick(2);
        assertNotNull(chained(BrowMakeupFilter.class));
        // A theme carries its own brow image, loaded by file name, and it goes through the same
        // brow filter as the brow tool.
        assertUploaded(new ThemeProvider(context).loadImage(2, "brow.png"));
        assertEquals(2, MakeupStatus.ThemeStatus.sCurSelectThemePos);
        pick(0);
        assertNull(chained(BrowMakeupFilter.class));
        assertEquals(-1, MakeupStatus.ThemeStatus.sCurSelectThemePos);
    }

    @Test
    public void eyeColourPicksALensWithIntensityAndBlur() {
        open();
        tap("eyecolor");
        pick(1);
        assertNotNull(chained(ConcealerFilter.class));
        assertUploaded(new EyeContactResMaterials(context).getBitmap(1));
        slide(1, 100);
        slide(2, 100);
        // With both bars at 100, intensity is 0.7 and blur is 0.31, which pins the lens's scaling.
        assertEquals(0.7f, uniform("intensity")[0], 1e-6f);
        assertEquals(0.31f, uniform("blur")[0], 1e-6f);
        assertEquals(100, MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        pick(0);
        assertNull(chained(ConcealerFilter.class));
        assertEquals(-1, MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
    }

    @Test
    public void deglossIsASliderAndZeroTurnsItOff() {
        open();
        tap("degloss");
        slide(1, 50);
        assertNotNull(chained(DeGlossFilter.class));
        // Degloss has no style, so the slider alone adds the filter. 50 maps to 0.17, not 0.5, so
        // its scale differs from blush.
        assertEquals(0.17f, uniform("strength")[0], 1e-6f);
        assertEquals(50, MakeupStatus.DeGlossStatus.sCurDeGlossProgress);
        slide(1, 0);
        // At zero the strength sent is exactly 0, and the remembered progress becomes -1, not 0.
        assertEquals(0f, uniform("strength")[0], 0f);
        assertEquals(-1, MakeupStatus.DeGlossStatus.sCurDeGlossProgress);
    }

    @Test
    public void earringsAreAMirroredPairOnTheEarLobes() {
        open();
        tap("earring");
        pick(1);
        EarringSticker left = (EarringSticker) stickers.findSticker(EarringSticker.class);
        MirroredEarringSticker right = (MirroredEarringSticker) stickers.findSticker(MirroredEarringSticker.class);
        Bitmap earring = new EarringResMaterials(context).getBitmap(1);
        assertTrue(left.getState().getBitmap().sameAs(earring));
        assertTrue(right.getState().getBitmap().sameAs(BitmapUtil.flip(earring, false)));
        // Each earring hangs from its top centre, on landmark 4 for one ear and 28 for the other.
        // The right one uses a horizontally flipped copy of the same bitmap.
        assertPlaced(left, 0.5f, 0, point(4));
        assertPlaced(right, 0.5f, 0, point(28));
        slide(1, 50);
        // Opacity is progress over 100 of 255, truncated: 50 gives 127.5, read back as 127.
        assertEquals(127, drawnAlpha(right));
        assertEquals(50, MakeupStatus.EarringStatus.sCurEarringProgress);
        pick(0);
        // None removes both earrings, leaving the manager with no stickers at all.
        assertTrue(stickers.isEmpty());
        assertEquals(-1, MakeupStatus.EarringStatus.sCurSelectEarringPos);
    }

    @Test
    public void eyewearIsUnlockedByAVideoAndSitsOnTheEyes() {
        open();
        unlockAndTap("eyewear");
        pick(2);
        EyewearSticker glasses = (EyewearSticker) stickers.findSticker(EyewearSticker.class);
        assertTrue(glasses.getState().getBitmap().sameAs(new EyeWearResMaterials(context).getBitmap(2)));
        // The centre of the glasses sits on the midpoint of landmarks 104 and 105.
        assertPlaced(glasses, 0.5f, 0.5f, middle(104, 105));
        slide(1, 20);
        // 20 percent of 255 is exactly 51.
        assertEquals(51, drawnAlpha(glasses));
        assertEquals(2, MakeupStatus.EyewearStatus.sCurSelectEyewearPos);
        pick(0);
        assertNull(stickers.findSticker(EyewearSticker.class));
    }

    @Test
    public void aHatSitsAboveTheBrowsByItsParameters() {
        open();
        tap("hat");
        pick(1);
        HatSticker hat = (HatSticker) stickers.findSticker(HatSticker.class);
        assertTrue(hat.getState().getBitmap().sameAs(new HatResMaterials(context).getBitmap(1)));
        // fy of 1.5 names a point half a bitmap height below the hat's bottom edge. The hat
        // therefore ends half its own height above the brow midpoint.
        assertPlaced(hat, 0.5f, 1.5f, middle(33, 42)); // makeup/hat/param/01.txt
        slide(1, 50);
        assertEquals(127, drawnAlpha(hat));
        assertEquals(1, MakeupStatus.HatStatus.sCurSelectHatPos);
        pick(0);
        assertNull(stickers.findSticker(HatSticker.class));
        assertEquals(-1, MakeupStatus.HatStatus.sCurSelectHatPos);
    }

    @Test
    public void aWigIsRecolouredFadedDraggedAndTrimmedWithUndoAndRedo() {
        open();
        unlockAndTap("wig");
        pick(1);
        // The wig bitmap loads off the main thread, so the sticker can exist before its bitmap
        // does.
        waitFor(() -> stickers.findSticker(WigSticker.class) != null
                && ((WigSticker) stickers.findSticker(WigSticker.class)).getState().getBitmap() != null);
        WigSticker wig = (WigSticker) stickers.findSticker(WigSticker.class);
        assertTrue(wig.getState().getBitmap().sameAs(new WigProvider(context).getBitmap(1)));
        assertPlaced(wig, 0.5f, 0.4f, middle(33, 42));
        color(5);
        slide(1, 80);
        // Colour and fade render off the thread. Intensity is 80 over 100, compared exactly
        // because waitFor polls until it arrives.
        waitFor(() -> uniform("intensity") != null && uniform("intensity")[0] == 0.8f);
        // The wig colour reaches GL as red, green and blue over 255, with no alpha.
        assertArrayEquals(new float[]{Color.red(new DefaultPalette().getColor(5)) / 255f,
                Color.green(new DefaultPalette().getColor(5)) / 255f, Color.blue(new DefaultPalette().getColor(5)) / 255f}, uniform("wigColor"), 1e-6f);
        slide(2, 50);
        // The second bar fades the drawn wig: 50 gives alpha 127.
        assertEquals(127, drawnAlpha(wig));
        assertEquals(5, MakeupStatus.WigStatus.sCurSelectWigColorPos);
        assertEquals(50, MakeupStatus.WigStatus.sCurWigProgress);

        View photo = editor.findViewById(R.id.makeup_view);
        float[] before = {0, 0};
        wig.getState().getUserMatrix().mapPoints(before);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag of a tenth of the view's height is expected below to move the wig by H/10 = 15
        // photo pixels. That holds only while the view's height maps onto the photo's height.
        touch(photo, MotionEvent.ACTION_MOVE, 10, 10 + photo.getHeight() / 10f);
        float[] moved = {0.5f * wig.getState().getBitmap().getWidth(), 0.4f * wig.getState().getBitmap().getHeight()};
        // The anchor goes through the user matrix (the drag) and then the base matrix (the
        // landmark placement) to reach photo pixels.
        wig.getState().getUserMatrix().mapPoints(moved);
        wig.getState().getBaseMatrix().mapPoints(moved);
        assertArrayEquals(new float[]{middle(33, 42)[0] * W, middle(33, 42)[1] * H + H / 10f}, moved, 0.5f);

        View trim = editor.findViewById(R.id.trim_view);
        editor.findViewById(R.id.btn_makeup_trim).performClick();
        idle();
        assertEquals(View.VISIBLE, trim.getVisibility());
        // A downward stroke from a quarter to a third of the trim view's height trims part of the
        // wig.
        touch(trim, MotionEvent.ACTION_DOWN, trim.getWidth() / 2f, trim.getHeight() / 4f);
        touch(trim, MotionEvent.ACTION_UP, trim.getWidth() / 2f, trim.getHeight() / 3f);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) trim).getChildAt(0);
        // The first child is undo, enabled once the trim finishes off the main thread. Undoing
        // enables redo, and redoing enables undo again.
        waitFor(() -> buttons.getChildAt(0).isEnabled());
        buttons.getChildAt(0).performClick();
        assertTrue(buttons.getChildAt(1).isEnabled());
        buttons.getChildAt(1).performClick();
        assertTrue(buttons.getChildAt(0).isEnabled());
        // A second press of the trim button closes the trim view.
        editor.findViewById(R.id.btn_makeup_trim).performClick();
        assertEquals(View.GONE, trim.getVisibility());

        pick(0);
        assertNull(stickers.findSticker(WigSticker.class));
        // With no wig, the trim button is hidden as well.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_makeup_trim).getVisibility());
        assertEquals(-1, MakeupStatus.WigStatus.sCurSelectWigPos);
    }

    /** A wig found on the photo when its tool reopens keeps its trim under its own position. */
    @Test
    public void aReopenedWigCachesItsTrimUnderItsPosition() {
        open();
        unlockAndTap("wig");
        pick(1);
        waitFor(() -> stickers.findSticker(WigSticker.class) != null);
        // Switching to another tool and back reopens the wig tool with the wig already on the
        // photo.
        tap("hat");
        tap("wig");
        // Opening and closing trim writes the wig's trim to a cache file named after its position,
        // 1 here, in a hidden external-storage folder. The write happens off the thread, so the
        // test waits for content.
        editor.findViewById(R.id.btn_makeup_trim).performClick();
        editor.findViewById(R.id.btn_makeup_trim).performClick();
        File cached = new File(Environment.getExternalStorageDirectory(), ".pretty_makeup_tmpb/key_wig_1");
        waitFor(() -> cached.length() > 0);
    }

    /** A slider or colour before the brow filter or any wig bitmap has arrived waits for it. */
    @Test
    public void browAndWigTakeValuesBeforeTheirFilterOrBitmap() {
        open();
        MakeupView view = (MakeupView) editor.findViewById(R.id.makeup_view);
        // The presenters are built directly on the editor's view, so values can be sent right
        // after init, before the brow filter or any wig bitmap exists.
        BrowPresenter brow = new BrowPresenter(editor, view, FacePoints.getSingletonInstance());
        brow.init();
        brow.onProgress(true, 50, -2);
        WigPresenter wig = new WigPresenter(editor, view);
        wig.init();
        wig.onItemSelected(true, -2, 3);
        wig.onProgressChanged(true, 50, -2);
        // The test passes when those early calls neither throw nor leave the loading view showing.
        waitFor(() -> editor.findViewById(R.id.iv_loading) == null);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. Recycling returns the event to the pool
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The four eye panels, each in the editor's panel: a style's mask, a colour, the strength. */
    @Test
    public void theEyePanelsPickAMaskAColourAndAStrength() {
        open();
        // Each row holds the tool name, filter class, style materials, style bar id, palette or
        // null, colour list id, seekbar id, and a getter for the remembered style.
        Object[][] tools = {
                {"eyeline", EyelinerFilter.class, new EyelineResMaterials(context), R.id.hlv_eyeline_style_bar, new ColorPaletteAlt(),
                        R.id.list_eyeline_color, R.id.seekbar_adjust_eyeline_ratio, (IntSupplier) () -> MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos},
                {"eyeshadow", EyeShadowFilter.class, new EyeShadowResMaterials(context), R.id.hlv_eyeshadow_style_bar, null,
                        0, R.id.seekbar_adjust_eyeshadow_ratio, (IntSupplier) () -> MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos},
                {"eyelash", EyelashFilter.class, new EyelashResMaterials(context), R.id.hlv_eyelash_style_bar, new ColorPalette2(),
                        R.id.list_eyelash_color, R.id.seekbar_adjust_eyelash_ratio, (IntSupplier) () -> MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos},
                {"eyelid", EyelidFilter.class, new EyelidResMaterials(context), R.id.hlv_eyelid_style_bar, null,
                        0, R.id.seekbar_adjust_eyelid_ratio, (IntSupplier) () -> MakeupStatus.EyeLidStatus.sCurSelectEyelidPos},
        };
        for (Object[] t : tools) {
            // Reset for each tool because all four use the strength uniform, so values and
            // uploaded masks must come from this tool and not the one before.
            GlRecorder.reset();
            tap((String) t[0]);
            RecyclerView styles = (RecyclerView) editor.findViewById((int) t[3]);
            styles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
            idle();
            assertNotNull(chained((Class<?>) t[1]));
            assertUploaded(((MaterialProvider) t[2]).getBitmap(1));
            assertEquals(0.6f, uniform("strength")[0], 1e-6f);
            // Eyeshadow and eyelid have no palette, so their colour step is skipped and their
            // colour list id of 0 goes unread.
            if (t[4] != null) {
                RecyclerView colors = (RecyclerView) editor.findViewById((int) t[5]);
                colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_color_list_item).performClick();
                idle();
                assertArrayEquals(((ColorPalette) t[4]).getRgba(2), uniform("makeupColor"), 1e-6f);
            }
            ((SeekBar) editor.findViewById((int) t[6])).setProgress(30);
            idle();
            // As with blush, 30 over 100 gives 0.3.
            assertEquals(0.3f, uniform("strength")[0], 1e-6f);
            assertEquals(1, ((IntSupplier) t[7]).getAsInt());
            styles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
            idle();
            assertNull(chained((Class<?>) t[1]));
            assertEquals(-1, ((IntSupplier) t[7]).getAsInt());
        }
    }

    /** Lipstick and foundation: swatches, the first "none"; the filter has its colour before it draws. */
    @Test
    public void lipstickAndFoundationAreSwatchesOfColour() {
        open();
        Object[][] tools = {
                {"lipstick", LipstickFilter.class, new ColorPaletteOpaque(), "lipstickColor", (IntSupplier) () -> MakeupStatus.LipStickStatus.sCurSelectLipColorPos},
                {"foundation", FoundationFilter.class, new ColorPaletteOneBased(), "foundationColor", (IntSupplier) () -> MakeupStatus.FoundationStatus.sCurSelectFoundationPos},
        };
        for (Object[] t : tools) {
            tap((String) t[0]);
            // Swatches are clicked through iv_foundation_list_item. The first pick adds the filter
            // with the swatch colour and a default ratio of 0.6.
            swatch(2);
            assertNotNull(chained((Class<?>) t[1]));
            assertArrayEquals(((ColorPalette) t[2]).getRgba(2), uniform((String) t[3]), 1e-6f);
            assertEquals(0.6f, uniform("ratio")[0], 1e-6f);
            swatch(3);
            assertArrayEquals(((ColorPalette) t[2]).getRgba(3), uniform((String) t[3]), 1e-6f);
            // The remembered position follows the latest swatch, 3.
            assertEquals(3, ((IntSupplier) t[4]).getAsInt());
            // Removes the filter and resets the position to -1.
            swatch(0);
            assertNull(chained((Class<?>) t[1]));
            assertEquals(-1, ((IntSupplier) t[4]).getAsInt());
        }
    }

    private void swatch(int position) {
        RecyclerView styles = (RecyclerView) editor.findViewById(R.id.list_makeup_style);
        styles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_foundation_list_item).performClick();
        idle();
    }

    @Test
    public void hairColourTintsTheHairAboveTheBrowsInTheSwatchColour() {
        open();
        Bitmap hair = BmpData.sHairRegionBmp;
        // The hair mask built at open is white 10 pixels above landmark 33 and black at landmark
        // 46, which separates hair above the brows from the face.
        assertEquals(Color.WHITE, hair.getPixel((int) (point(33)[0] * W), (int) (point(33)[1] * H) - 10));
        assertEquals(Color.BLACK, hair.getPixel((int) (point(46)[0] * W), (int) (point(46)[1] * H)));
        tap("haircolor");
        pick(2);
        assertNotNull(chained(HairColorFilter.class));
        // The mask itself is uploaded to the hair filter.
        assertUploaded(hair);
        Bitmap swatch = new HairColorThumbMaterials(context).getBitmap(2);
        // The tint is the swatch image's centre pixel, sent as red, green and blue over 255.
        int c = swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2);
        assertArrayEquals(new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f}, uniform("hairColor"), 1e-6f);
        assertEquals(0.6f, uniform("strength")[0], 1e-6f);
        assertEquals(2, MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        pick(0);
        assertNull(chained(HairColorFilter.class));
        assertEquals(-1, MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
    }

    @Test
    public void contourLaysAPatternsContourAndHighlightOverTheFace() {
        open();
        tap("stereoface");
        pick(2);
        assertNotNull(chained(ContourFilter.class));
        ContourProvider contours = new ContourProvider(context);
        assertUploaded(contours.getBitmap(2));
        assertUploaded(contours.getHighlightBitmap(2));
        float brows = point(33)[1];
        // faceRect is in fractions, not pixels. Left comes from landmark 0, right from 32, and
        // bottom is landmark 16's y. Top is raised above the brows by a third of the brow-to-16
        // distance: with brows at 0.4 and 16 at 0.85, top is 0.4 - 0.15 = 0.25.
        assertArrayEquals(new float[]{point(0)[0], brows - (point(16)[1] - brows) / 3, point(32)[0], point(16)[1]}, uniform("faceRect"), 1e-6f);
        assertEquals(2, MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        pick(0);
        assertNull(chained(ContourFilter.class));
        assertEquals(-1, MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
    }

    /** Nose shadow, teeth whitening (behind a video) and pouch removal (made by render passes). */
    @Test
    public void theSliderToolsGoOnWithTheirStrengthAndOffAtZero() {
        open();
        Object[][] tools = {
                {"noseshadow", NoseShadowFilter.class, "strength", (IntSupplier) () -> MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress},
                {"whittooth", SmoothingFilter.class, "mixCOEF", (IntSupplier) () -> MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress},
                {"removepouch", PouchRemovalFilter.class, "strength", (IntSupplier) () -> MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress},
        };
        for (Object[] t : tools) {
            // Teeth whitening opens only after the reward video.
            if (t[0].equals("whittooth")) {
                unlockAndTap("whittooth");
            } else {
                tap((String) t[0]);
            }
            slide(1, 50);
            assertNotNull(chained((Class<?>) t[1]));
            // Half strength is exactly 0.5, which is progress over 100.
            assertEquals(0.5f, uniform((String) t[2])[0], 1e-6f);
            assertEquals(50, ((IntSupplier) t[3]).getAsInt());
            slide(1, 0);
            // At zero each of these tools leaves the chain, and its progress resets to -1.
            assertNull(chained((Class<?>) t[1]));
            assertEquals(-1, ((IntSupplier) t[3]).getAsInt());
        }
    }

    @Test
    public void fairSmoothsTheSkinAndMakesTheFairPhoto() {
        open();
        tap("fair");
        slide(1, 50);
        assertNotNull(chained(SkinSmoothFilter.class));
        assertEquals(0.5f, uniform("strength")[0], 1e-6f);
        // A nonzero fair level produces a new smoothed bitmap of the photo's size in sFairBmp.
        assertNotSame(BmpData.sSrcBmp, BmpData.sFairBmp);
        assertEquals(W, BmpData.sFairBmp.getWidth());
        assertEquals(50, MakeupStatus.FairStatus.sCurFairProgress);
        slide(1, 0);
        assertNull(chained(SkinSmoothFilter.class));
        // At zero, sFairBmp is the source bitmap itself.
        assertSame(BmpData.sSrcBmp, BmpData.sFairBmp);
    }

    @Test
    public void aNecklaceHangsBelowTheChin() {
        open();
        tap("necklace");
        pick(1);
        NecklaceSticker necklace = (NecklaceSticker) stickers.findSticker(NecklaceSticker.class);
        assertTrue(necklace.getState().getBitmap().sameAs(new NecklaceResMaterials(context).getBitmap(1)));
        float[] brows = middle(33, 42);
        // The necklace hangs from its top centre, a quarter of the brow-to-16 vector past landmark
        // 16. With brows at y 0.4 and 16 at 0.8, it sits at 0.8 + 0.1 = 0.9.
        assertPlaced(necklace, 0.5f, 0, new float[]{point(16)[0] + (point(16)[0] - brows[0]) / 4, point(16)[1] + (point(16)[1] - brows[1]) / 4});
        assertEquals(1, MakeupStatus.NecklaceStatus.sCurSelectNecklacePos);
        pick(0);
        assertNull(stickers.findSticker(NecklaceSticker.class));
        assertEquals(-1, MakeupStatus.NecklaceStatus.sCurSelectNecklacePos);
    }

    @Test
    public void backAsksFirstOnlyWhenSomeMakeupIsApplied() {
        open();
        tap("hat");
        pick(1);
        // With a hat on, back opens a confirm dialog instead of leaving.
        editor.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        // Dismissed first, so the second back press is not met by the old dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // With all makeup removed, back finishes at once without asking.
        pick(0);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveHandsThePhotoWithItsStickersToTheShareScreen() {
        open();
        tap("hat");
        pick(1);
        editor.findViewById(R.id.btn_makeup_save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The composed photo is stored under this key and read back here.
        Bitmap saved = FileUtils.loadBitmap("com.miribex.lisquaresnap.ShareBmp");
        assertEquals(W, saved.getWidth());
        HatSticker hat = (HatSticker) stickers.findSticker(HatSticker.class);
        float[] middle = {hat.getState().getBitmap().getWidth() / 2f, hat.getState().getBitmap().getHeight() / 2f};
        hat.getState().getBaseMatrix().mapPoints(middle);
        // The hat's centre pixel in the saved photo differs from the fill colour, so stickers are
        // drawn into the save.
        assertTrue(saved.getPixel((int) middle[0], (int) middle[1]) != SKIN);
        // Building the share screen from that same intent must show a preview drawable.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_share_bmp_preview)).getDrawable());
    }
}
