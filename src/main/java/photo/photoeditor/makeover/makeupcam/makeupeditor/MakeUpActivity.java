/*
 * Runs the editor for the photo in BmpData.sCameraBmp. onCreate wires the views, and preparePhoto
 * clears the static makeup state (FilterManager, StickerManager, MakeupStatus, BrowOriData) before
 * detecting the face on a worker thread. A bottom-bar tap builds a Tool in createTool, and
 * onItemClick fills the panel from the tool's load() array of style, colour, slider 1 and slider
 * 2. Style, colour and slider events each load that array, change one slot, save it and forward
 * the change to the Tool, which routes it to its presenter by type. Each panel handler reads the
 * field tool, so those handlers rely on a bottom-bar tap having set it first.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.edit.filter.FilterEditor;
import com.miribex.libbeautycommon.face.FacePointsDetector;
import com.miribex.libbeautycommon.mask.HairMask;
import com.miribex.libbeautycommon.presenter.ChangeListener;
import com.miribex.libbeautycommon.presenter.MaterialPresenter;
import com.miribex.libbeautycommon.presenter.ProgressPresenter;
import com.miribex.libbeautycommon.presenter.TrimPresenter;
import com.miribex.libbeautycommon.render.offscreen.BitmapRenderer;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libmakeup.adapter.ColorListAdapter;
import com.miribex.libmakeup.adapter.FoundationAdapter;
import com.miribex.libmakeup.adapter.MakeupBottomAdapter;
import com.miribex.libmakeup.adapter.ResourceAdapter;
import com.miribex.libmakeup.adapter.ThumbnailAdapter;
import com.miribex.libmakeup.brow.ContourFilter;
import com.miribex.libmakeup.brow.EyeShadowFilter;
import com.miribex.libmakeup.brow.EyelashFilter;
import com.miribex.libmakeup.brow.EyelidFilter;
import com.miribex.libmakeup.brow.EyelinerFilter;
import com.miribex.libmakeup.brow.FilterManager;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.brow.HairColorFilter;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.MakeupFilters;
import com.miribex.libmakeup.brow.NoseShadowFilter;
import com.miribex.libmakeup.brow.PouchRemovalFilter;
import com.miribex.libmakeup.brow.SkinSmoothFilter;
import com.miribex.libmakeup.brow.SmoothingFilter;
import com.miribex.libmakeup.cosmetic.BlushPalette;
import com.miribex.libmakeup.cosmetic.BlushThumbProvider;
import com.miribex.libmakeup.cosmetic.BrowThumbProvider;
import com.miribex.libmakeup.cosmetic.ColorPalette;
import com.miribex.libmakeup.cosmetic.ColorPalette2;
import com.miribex.libmakeup.cosmetic.ColorPaletteAlt;
import com.miribex.libmakeup.cosmetic.ColorPaletteOneBased;
import com.miribex.libmakeup.cosmetic.ColorPaletteOpaque;
import com.miribex.libmakeup.cosmetic.ContourProvider;
import com.miribex.libmakeup.cosmetic.ContourThumbProvider;
import com.miribex.libmakeup.cosmetic.DefaultPalette;
import com.miribex.libmakeup.cosmetic.EarringThumbMaterials;
import com.miribex.libmakeup.cosmetic.EmptyPalette;
import com.miribex.libmakeup.cosmetic.EyeContactThumbMaterials;
import com.miribex.libmakeup.cosmetic.EyeShadowResMaterials;
import com.miribex.libmakeup.cosmetic.EyeWearThumbMaterials;
import com.miribex.libmakeup.cosmetic.EyelashResMaterials;
import com.miribex.libmakeup.cosmetic.EyelidResMaterials;
import com.miribex.libmakeup.cosmetic.EyelineResMaterials;
import com.miribex.libmakeup.cosmetic.HairColorThumbMaterials;
import com.miribex.libmakeup.cosmetic.HatResMaterials;
import com.miribex.libmakeup.cosmetic.MaterialListProvider;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.cosmetic.NecklaceResMaterials;
import com.miribex.libmakeup.cosmetic.ThemeThumbProvider;
import com.miribex.libmakeup.cosmetic.WigThumbProvider;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.presenter.BlushPresenter;
import com.miribex.libmakeup.presenter.BrowPresenter;
import com.miribex.libmakeup.presenter.EarringPresenter;
import com.miribex.libmakeup.presenter.EyeContactPresenter;
import com.miribex.libmakeup.presenter.EyewearPresenter;
import com.miribex.libmakeup.presenter.FilterPresenter;
import com.miribex.libmakeup.presenter.HatPresenter;
import com.miribex.libmakeup.presenter.MakeupFilterPresenter;
import com.miribex.libmakeup.presenter.ThemePresenter;
import com.miribex.libmakeup.presenter.WigPresenter;
import com.miribex.libmakeup.resource.MakeupResourceList;
import com.miribex.libmakeup.sticker.NecklaceSticker;
import com.miribex.libmakeup.sticker.StickerManager;
import com.miribex.libmakeup.util.HintOverlayHelper;
import com.miribex.libmakeup.util.MakeupActiveChecker;
import com.miribex.libmakeup.util.SlideAnimHelper;
import com.miribex.libmakeup.util.WigBitmapCache;
import com.miribex.libmakeup.view.ChangeEyeLashView;
import com.miribex.libmakeup.view.ChangeEyeLidView;
import com.miribex.libmakeup.view.ChangeEyeLineView;
import com.miribex.libmakeup.view.ChangeEyeShadowView;
import com.miribex.libmakeup.view.TrimSmearView;

import org.photoart.lib.io.FileUtils;
import org.photoart.lib.resource.BMWBRes;

import photo.photoeditor.makeover.makeupcam.makeupeditor.util.EventLogger;
import photo.photoeditor.makeover.makeupcam.makeupeditor.util.ExitDialog;
import photo.photoeditor.makeover.makeupcam.makeupeditor.view.MakeupView;

/**
 * The makeup editor. It takes the picked photo (BmpData.sCameraBmp), finds its face, and shows it
 * through MakeupView, the presenters' render host. A tap on a bottom-bar tool opens the tool's
 * panel (style list, colours, sliders), which drives the tool's presenter. Save hands the result
 * to the share screen, which closes the editor through instance and clearResources().
 */
public class MakeUpActivity extends Activity implements MakeupBottomAdapter.OnMakeupClickListener,
        ThumbnailAdapter.OnThumbnailClickListener, ResourceAdapter.OnResourceSelectListener, FoundationAdapter.OnFoundationClickListener,
        ColorListAdapter.OnColorClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Set in onCreate and cleared in clearResources only while it still points at this activity,
     * so a newer editor's reference is left alone.
     */
    public static MakeUpActivity instance;
    /** Set while the editor prepares the photo; the loading overlay then says so. */
    public static boolean isLoading;

    /**
     * Found before the photo check in onCreate because clearResources, run from onDestroy even
     * after an early finish, calls setPhoto(null) on it.
     */
    private MakeupView makeupView;
    private MakeupBottomAdapter bottomAdapter;
    /**
     * Holds the style list, colour list, sliders and, for eye tools, the tool's own Change*View.
     */
    private View panel;
    private RecyclerView colorList;
    /**
     * Null whenever the current tool has no palette; onItemClick and the slide logic test it.
     */
    private ColorListAdapter colorAdapter;
    /**
     * The two sliders; slider k writes slot 2 + k of a tool's status array.
     */
    private SeekBar[] bars;
    /**
     * The tool whose panel is open; null before the first bottom-bar tap and after clearResources.
     */
    private Tool tool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_makeup);
        makeupView = (MakeupView) findViewById(R.id.makeup_view);
        // Without a picked photo the activity closes before any listener is set or the face search
        // begins.
        if (BmpData.sCameraBmp == null) {
            finish();
            return;
        }
        panel = findViewById(R.id.ly_makeup_panel);
        colorList = list(R.id.list_makeup_color);
        bars = new SeekBar[]{(SeekBar) findViewById(R.id.seekbar_makeup_1), (SeekBar) findViewById(R.id.seekbar_makeup_2)};
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(this);
        }
        // All five buttons go to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.btn_makeup_back, R.id.btn_makeup_save, R.id.btn_makeup_trim, R.id.btn_brow_up, R.id.btn_brow_down}) {
            findViewById(id).setOnClickListener(this);
        }
        // Taps on this bar reach onItemClick(int, BMWBRes, boolean, boolean), which opens a tool.
        bottomAdapter = new MakeupBottomAdapter(this, new MakeupResourceList(this).getResources());
        bottomAdapter.setClickListener(this);
        list(R.id.list_makeup_bottom).setAdapter(bottomAdapter);
        EventLogger.trackEnterMakeup(this, "makeup");
        preparePhoto();
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) findViewById(id);
        // Every list here scrolls sideways; onItemClick calls this again for the style list on
        // each tool, giving it a fresh layout manager.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    /**
     * A new photo: what the last one had applied goes, the photo becomes the one the filters and
     * stickers read, and its face is looked for off the main thread under the loading overlay.
     */
    private void preparePhoto() {
        // These holders are static, so without this reset the choices and stickers of the last
        // photo would carry over to this one.
        FilterManager.Holder.get().clear();
        StickerManager.getInstance(this).clear();
        MakeupStatus.reset();
        // The chained assignment nulls all four stored brow positions at once.
        BrowOriData.origin_pos33 = BrowOriData.origin_pos42 = BrowOriData.origin_pos302 = BrowOriData.origin_pos303 = null;
        WigBitmapCache.clearTempDirectory();
        final Bitmap photo = BmpData.sCameraBmp;
        // The picked bitmap becomes both the source and the fair photo; only the fair tool later
        // replaces sFairBmp.
        BmpData.sSrcBmp = photo;
        BmpData.sFairBmp = photo;
        BmpData.sBmpWidth = photo.getWidth();
        BmpData.sBmpHeight = photo.getHeight();
        makeupView.setPhoto(photo);
        // Bottom-bar taps stay off until the worker below reports, so no tool opens before the
        // face points exist.
        isLoading = true;
        makeupView.showLoading();
        bottomAdapter.setClickEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Detection runs off the main thread; found says whether a face was located in the
                // photo.
                final boolean found = new FacePointsDetector().detect(MakeUpActivity.this, photo);
                // The hair mask is built only with a face, from an ARGB_4444 mutable copy, so the
                // photo itself is not handed to HairMask.
                BmpData.sHairRegionBmp = found ? new HairMask(photo.copy(Bitmap.Config.ARGB_4444, true)).create() : null;
                // View changes go back to the main thread, since views may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        makeupView.onFilterLoaded();
                        // without a face no tool can place its makeup
                        bottomAdapter.setClickEnabled(found);
                        if (!found) {
                            Toast.makeText(MakeUpActivity.this, R.string.noface_tips, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** A bottom-bar tap opens that tool's panel. */
    @Override
    public void onItemClick(int position, BMWBRes info, boolean selectNothing, boolean clickAgain) {
        EventLogger.trackMakeupBottomItemClick(this, info.getName());
        EventLogger.recordPathEvent(this, info.getName(), false);
        // An unknown name gives null, and the open panel stays as it is.
        Tool next = createTool(info.getName());
        if (next == null) {
            return;
        }
        // The old presenter is released and its own panel view removed before the new tool takes
        // the panel.
        if (tool != null) {
            tool.release();
            ((ViewGroup) panel).removeView(tool.view);
        }
        tool = next;
        makeupView.setEditEnabled(false);
        tool.init();
        // Slots are style, colour, slider 1 and slider 2; a style of -1 means "none" is chosen.
        int[] status = tool.load();
        // A tool without a style list always counts as picked; otherwise only a style other than
        // -1 does. For brow with sCurSelectBrowPos at -1, picked is false.
        boolean picked = tool.styles == null || status[0] != -1;
        RecyclerView styleList = list(R.id.list_makeup_style);
        styleList.setVisibility(tool.styles == null ? View.GONE : View.VISIBLE);
        styleList.setAdapter(tool.styles);
        // A stored -1 maps to position 0, the "none" entry.
        selectStyle(Math.max(status[0], 0));
        colorAdapter = tool.colors == null ? null : new ColorListAdapter(this, tool.colors);
        colorList.setAdapter(colorAdapter);
        // Without a style picked the colours are INVISIBLE rather than GONE, so they keep their
        // space and onItemClick can slide them in.
        colorList.setVisibility(colorAdapter == null ? View.GONE : picked ? View.VISIBLE : View.INVISIBLE);
        if (colorAdapter != null) {
            colorAdapter.setClickListener(this);
            colorAdapter.setSelectedPosition(status[1]);
        }
        for (int k = 0; k < bars.length; k++) {
            // a hidden slider forwards nothing, so its first value is set while it is hidden
            bars[k].setVisibility(View.GONE);
            // A stored -1, as a slider-only tool saves at 0, is shown as 0.
            bars[k].setProgress(Math.max(status[2 + k], 0));
            // Only the tool's first tool.bars sliders appear: a one-slider tool shows bars[0]
            // only, and none appear before a style is picked.
            bars[k].setVisibility(k < tool.bars && picked ? View.VISIBLE : View.GONE);
        }
        // The brow move buttons exist for BrowPresenter only, because onClick casts the presenter
        // to it.
        findViewById(R.id.ly_brow_move).setVisibility(tool.presenter instanceof BrowPresenter ? View.VISIBLE : View.GONE);
        // Only eye tools built by panelTool carry a view of their own.
        if (tool.view != null) {
            ((ViewGroup) panel).addView(tool.view);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * The tool of a bottom-bar name, with its presenter, panel contents and MakeupStatus fields
     * (style, colour, slider 1, slider 2); null for an unknown name.
     */
    private Tool createTool(String name) {
        // The frame the hint overlays are drawn over for theme, wig, eyewear, hat, earring and
        // necklace.
        ViewGroup photoFrame = (ViewGroup) findViewById(R.id.ly_makeup_photo);
        switch (name) {
            case "theme":
                HintOverlayHelper.showThemeHint(this, photoFrame);
                // Theme has only a style list: the colour and slider slots read as 0 and save
                // keeps only the style.
                return new Tool(new ThemePresenter(this, makeupView), resources(new ThemeThumbProvider(this)), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.ThemeStatus.sCurSelectThemePos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.ThemeStatus.sCurSelectThemePos = s[0];
                    }
                };
            case "brow":
                // Brow has styles, the EmptyPalette colours and two sliders, for colour strength
                // and blur, all four slots kept in BrowStatus.
                return new Tool(new BrowPresenter(this, makeupView, FacePoints.getSingletonInstance()), thumbs(new BrowThumbProvider(this)), new EmptyPalette(), 2) {
                    int[] load() {
                        return new int[]{MakeupStatus.BrowStatus.sCurSelectBrowPos, MakeupStatus.BrowStatus.sCurSelectBrowColorPos,
                                MakeupStatus.BrowStatus.sCurBrowColorProgress, MakeupStatus.BrowStatus.sCurBrowBlurProgress};
                    }

                    void save(int[] s) {
                        MakeupStatus.BrowStatus.sCurSelectBrowPos = s[0];
                        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = s[1];
                        MakeupStatus.BrowStatus.sCurBrowColorProgress = s[2];
                        MakeupStatus.BrowStatus.sCurBrowBlurProgress = s[3];
                    }
                };
            case "eyecolor":
                // Eye colour keeps style and slider 1 only; slots 1 and 3 read as 0.
                return new Tool(new EyeContactPresenter(this, makeupView), resources(new EyeContactThumbMaterials(this)), null, 2) {
                    int[] load() {
                        return new int[]{MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos, 0, MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = s[0];
                        MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = s[2];
                    }
                };
            case "blush":
                // Blush keeps style, colour and one slider; slot 3 reads as 0.
                return new Tool(new BlushPresenter(this, makeupView), thumbs(new BlushThumbProvider(this)), new BlushPalette(), 1) {
                    int[] load() {
                        return new int[]{MakeupStatus.BlushStatus.sCurSelectBlushPos, MakeupStatus.BlushStatus.sCurSelectBlushColorPos, MakeupStatus.BlushStatus.sCurBlushProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.BlushStatus.sCurSelectBlushPos = s[0];
                        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = s[1];
                        MakeupStatus.BlushStatus.sCurBlushProgress = s[2];
                    }
                };
            case "wig":
                HintOverlayHelper.showWigHint(this, photoFrame);
                WigPresenter wig = new WigPresenter(this, makeupView);
                ((TrimSmearView) findViewById(R.id.trim_view)).setTrimPresenter(wig);
                // Wig keeps all four slots: style, colour and two sliders, the second being
                // sWigProgress.
                return new Tool(wig, resources(new WigThumbProvider(this)), new DefaultPalette(), 2) {
                    int[] load() {
                        return new int[]{MakeupStatus.WigStatus.sCurSelectWigPos, MakeupStatus.WigStatus.sCurSelectWigColorPos,
                                MakeupStatus.WigStatus.sCurWigColorProgress, MakeupStatus.WigStatus.sCurWigProgress};
                    }

                    void save(int[] s) {
                        MakeupStatus.WigStatus.sCurSelectWigPos = s[0];
                        MakeupStatus.WigStatus.sCurSelectWigColorPos = s[1];
                        MakeupStatus.WigStatus.sCurWigColorProgress = s[2];
                        MakeupStatus.WigStatus.sCurWigProgress = s[3];
                    }
                };
            case "degloss":
                // A slider-only tool: with no style list it counts as picked, so its one slider
                // always shows.
                return new Tool(new FilterPresenter(this, makeupView), null, null, 1) {
                    int[] load() {
                        return new int[]{0, 0, MakeupStatus.DeGlossStatus.sCurDeGlossProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.DeGlossStatus.sCurDeGlossProgress = s[2];
                    }
                };
            case "eyewear":
                HintOverlayHelper.showEyewearHint(this, photoFrame);
                // Eyewear, hat and earring each keep a style and one slider.
                return new Tool(new EyewearPresenter(this, makeupView), resources(new EyeWearThumbMaterials(this)), null, 1) {
                    int[] load() {
                        return new int[]{MakeupStatus.EyewearStatus.sCurSelectEyewearPos, 0, MakeupStatus.EyewearStatus.sCurEyewearProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.EyewearStatus.sCurSelectEyewearPos = s[0];
                        MakeupStatus.EyewearStatus.sCurEyewearProgress = s[2];
                    }
                };
            case "hat":
                HintOverlayHelper.showHatHint(this, photoFrame);
                return new Tool(new HatPresenter(this, makeupView), thumbs(new HatResMaterials(this)), null, 1) {
                    int[] load() {
                        return new int[]{MakeupStatus.HatStatus.sCurSelectHatPos, 0, MakeupStatus.HatStatus.sCurHatProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.HatStatus.sCurSelectHatPos = s[0];
                        MakeupStatus.HatStatus.sCurHatProgress = s[2];
                    }
                };
            case "earring":
                HintOverlayHelper.showEarringHint(this, photoFrame);
                return new Tool(new EarringPresenter(this, makeupView), resources(new EarringThumbMaterials(this)), null, 1) {
                    int[] load() {
                        return new int[]{MakeupStatus.EarringStatus.sCurSelectEarringPos, 0, MakeupStatus.EarringStatus.sCurEarringProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.EarringStatus.sCurSelectEarringPos = s[0];
                        MakeupStatus.EarringStatus.sCurEarringProgress = s[2];
                    }
                };
            case "eyeline": {
                ChangeEyeLineView eyeline = new ChangeEyeLineView(this);
                // Eyeliner keeps its state through the presenter and its own panel view; the Tool
                // from panelTool only carries the view and forwards its events.
                Tool tool = panelTool(eyeline, new MakeupFilterPresenter<EyelinerFilter>(makeupView, EyelinerFilter.class, new EyelineResMaterials(this),
                        new ColorPaletteAlt(), MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos, MakeupStatus.EyeLineStatus.sCurEyelineProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createEyeliner(MakeUpActivity.this));
                    }

                    protected void setColor(EyelinerFilter filter, float[] rgba) {
                        filter.setColor(rgba);
                    }
                });
                // The panel view reports picks to the Tool, which forwards them to the presenter
                // through its ChangeListener methods.
                eyeline.setChangeListener(tool);
                // The activity is given to the panel view as its download progress listener.
                eyeline.setOnClickDownloadADProgressListener(this);
                return tool;
            }
            case "eyeshadow": {
                ChangeEyeShadowView eyeshadow = new ChangeEyeShadowView(this);
                // Eye shadow gets no palette and a colour position of 0, so only its style and
                // strength reach the filter.
                Tool tool = panelTool(eyeshadow, new MakeupFilterPresenter<EyeShadowFilter>(makeupView, EyeShadowFilter.class, new EyeShadowResMaterials(this),
                        null, 0, MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createEyeShadow(MakeUpActivity.this));
                    }
                });
                eyeshadow.setChangeListener(tool);
                eyeshadow.setOnClickDownloadADProgressListener(this);
                return tool;
            }
            case "eyelash": {
                ChangeEyeLashView eyelash = new ChangeEyeLashView(this);
                Tool tool = panelTool(eyelash, new MakeupFilterPresenter<EyelashFilter>(makeupView, EyelashFilter.class, new EyelashResMaterials(this),
                        new ColorPalette2(), MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos, MakeupStatus.EyeLashStatus.sCurEyelashProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createEyelash(MakeUpActivity.this));
                    }

                    protected void setColor(EyelashFilter filter, float[] rgba) {
                        filter.setColor(rgba);
                    }
                });
                eyelash.setChangeListener(tool);
                eyelash.setOnClickDownloadADProgressListener(this);
                return tool;
            }
            case "eyelid": {
                ChangeEyeLidView eyelid = new ChangeEyeLidView(this);
                // Eyelid, like eye shadow, has no palette; its view drives the presenter with
                // styles and strength only.
                Tool tool = panelTool(eyelid, new MakeupFilterPresenter<EyelidFilter>(makeupView, EyelidFilter.class, new EyelidResMaterials(this),
                        null, 0, MakeupStatus.EyeLidStatus.sCurEyelidProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createEyelid(MakeUpActivity.this));
                    }
                });
                eyelid.setChangeListener(tool);
                eyelid.setOnClickDownloadADProgressListener(this);
                return tool;
            }
            case "lipstick":
                // Lipstick's style list is a swatch list, so slot 0 holds the colour position and
                // colors stays null.
                return new Tool(new MakeupFilterPresenter<LipstickFilter>(makeupView, LipstickFilter.class, null, new ColorPaletteOpaque(),
                        MakeupStatus.LipStickStatus.sCurSelectLipColorPos, MakeupStatus.DEFAULT_PROGRESS) {
                    protected void create() {
                        onFiltered(MakeupFilters.createSmearLipstick(MakeUpActivity.this));
                    }

                    protected void setColor(LipstickFilter filter, float[] rgba) {
                        filter.setLipstickColor(rgba);
                    }
                }, swatches(new ColorPaletteOpaque()), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.LipStickStatus.sCurSelectLipColorPos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.LipStickStatus.sCurSelectLipColorPos = s[0];
                    }
                };
            case "foundation":
                // Foundation works like lipstick, with its own one-based palette as the swatch
                // list.
                return new Tool(new MakeupFilterPresenter<FoundationFilter>(makeupView, FoundationFilter.class, null, new ColorPaletteOneBased(),
                        MakeupStatus.FoundationStatus.sCurSelectFoundationPos, MakeupStatus.DEFAULT_PROGRESS) {
                    protected void create() {
                        onFiltered(MakeupFilters.createSmearFoundation(MakeUpActivity.this));
                    }

                    protected void setColor(FoundationFilter filter, float[] rgba) {
                        filter.setFoundationColor(rgba);
                    }
                }, swatches(new ColorPaletteOneBased()), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.FoundationStatus.sCurSelectFoundationPos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.FoundationStatus.sCurSelectFoundationPos = s[0];
                    }
                };
            case "haircolor":
                final HairColorThumbMaterials hair = new HairColorThumbMaterials(this);
                // The hair colour materials are both the presenter's source and the style
                // thumbnails, so a style index means the same swatch in both.
                return new Tool(new MakeupFilterPresenter<HairColorFilter>(makeupView, HairColorFilter.class, hair, null, 0, MakeupStatus.DEFAULT_PROGRESS) {
                    protected void create() {
                        onFiltered(MakeupFilters.createHairColor(MakeUpActivity.this));
                    }

                    /** The colour in the middle of the style's swatch. */
                    protected void setStyle(HairColorFilter filter, int index) {
                        Bitmap swatch = hair.getBitmap(index);
                        // For a 100x60 swatch the colour is taken from pixel (50, 30).
                        filter.setColor(swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
                    }
                }, thumbs(hair), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.HairColorStatus.sCurSelectHairColorPos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.HairColorStatus.sCurSelectHairColorPos = s[0];
                    }
                };
            case "stereoface":
                final ContourProvider contours = new ContourProvider(this);
                // Each contour style carries two layers, a base bitmap and a highlight bitmap, set
                // together.
                return new Tool(new MakeupFilterPresenter<ContourFilter>(makeupView, ContourFilter.class, contours, null, 0, MakeupStatus.DEFAULT_PROGRESS) {
                    protected void create() {
                        onFiltered(new ContourFilter(MakeUpActivity.this));
                    }

                    protected void setStyle(ContourFilter filter, int index) {
                        filter.setLayers(contours.getBitmap(index), contours.getHighlightBitmap(index));
                    }
                }, resources(new ContourThumbProvider(this)), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = s[0];
                    }
                };
            case "fair":
                return new Tool(new MakeupFilterPresenter<SkinSmoothFilter>(makeupView, SkinSmoothFilter.class, null, null, 0, MakeupStatus.FairStatus.sCurFairProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createSkinSmooth(MakeUpActivity.this));
                    }

                    /** The fair photo, which the brow, eye colour and pouch passes start from, follows. */
                    @Override
                    public void onProgress(boolean updateView, int... values) {
                        // The base call comes first; sFairBmp is then reset to the source so a
                        // lower value never smooths an already smoothed photo.
                        super.onProgress(updateView, values);
                        BmpData.sFairBmp = BmpData.sSrcBmp;
                        // A slider at 0 arrives as -1 for this slider-only tool, so 0 and -1 both
                        // leave the plain source.
                        if (values[0] > 0) {
                            SkinSmoothFilter fair = MakeupFilters.createSkinSmooth(MakeUpActivity.this);
                            // Slider 40 gives strength 0.4.
                            fair.setStrength(values[0] / 100f);
                            BitmapRenderer renderer = new BitmapRenderer(BmpData.sSrcBmp, BmpData.sSrcBmp);
                            renderer.setFilter(fair);
                            Bitmap smoothed = renderer.renderAndWait();
                            renderer.destroy();
                            // If rendering yields nothing, sFairBmp stays the unsmoothed source
                            // set above.
                            if (smoothed != null) {
                                BmpData.sFairBmp = smoothed;
                            }
                        }
                    }
                }, null, null, 1) {
                    int[] load() {
                        return new int[]{0, 0, MakeupStatus.FairStatus.sCurFairProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.FairStatus.sCurFairProgress = s[2];
                    }
                };
            case "noseshadow":
                // Nose shadow, tooth whitening and pouch removal are slider-only tools in the same
                // shape as fair.
                return new Tool(new MakeupFilterPresenter<NoseShadowFilter>(makeupView, NoseShadowFilter.class, null, null, 0, MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createNoseShadow(MakeUpActivity.this));
                    }
                }, null, null, 1) {
                    int[] load() {
                        return new int[]{0, 0, MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress = s[2];
                    }
                };
            case "whittooth":
                return new Tool(new MakeupFilterPresenter<SmoothingFilter>(makeupView, SmoothingFilter.class, null, null, 0, MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress) {
                    protected void create() {
                        onFiltered(MakeupFilters.createTeethWhitening(MakeUpActivity.this));
                    }
                }, null, null, 1) {
                    int[] load() {
                        return new int[]{0, 0, MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress = s[2];
                    }
                };
            case "removepouch":
                return new Tool(new MakeupFilterPresenter<PouchRemovalFilter>(makeupView, PouchRemovalFilter.class, null, null, 0, MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress) {
                    protected void create() {
                        // Pouch removal hands the presenter itself to MakeupFilters instead of
                        // calling onFiltered here.
                        MakeupFilters.applyPouchRemoval(MakeUpActivity.this, this);
                    }
                }, null, null, 1) {
                    int[] load() {
                        return new int[]{0, 0, MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress = s[2];
                    }
                };
            case "necklace":
                HintOverlayHelper.showNecklaceHint(this, photoFrame);
                final NecklaceResMaterials necklaces = new NecklaceResMaterials(this);
                // Necklace reuses the eyewear presenter with necklace materials and stickers
                // swapped in.
                return new Tool(new EyewearPresenter(this, makeupView) {
                    protected MaterialProvider createLoader() {
                        return necklaces;
                    }

                    protected Class<? extends BaseSticker> stickerType() {
                        return NecklaceSticker.class;
                    }

                    protected BaseSticker createSticker() {
                        return new NecklaceSticker(MakeUpActivity.this);
                    }

                    // Removing the sticker marks no necklace chosen, so the stored choice matches
                    // the photo.
                    protected void onRemoved() {
                        MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = -1;
                    }
                }, thumbs(necklaces), null, 0) {
                    int[] load() {
                        return new int[]{MakeupStatus.NecklaceStatus.sCurSelectNecklacePos, 0, 0, 0};
                    }

                    void save(int[] s) {
                        MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = s[0];
                    }
                };
        }
        // Reached only when no case matches; onItemClick then leaves the panel as it was.
        return null;
    }

    private RecyclerView.Adapter thumbs(MaterialProvider provider) {
        // Plain thumbnails: one fixed list from the provider.
        ThumbnailAdapter adapter = new ThumbnailAdapter(this, R.layout.item_download_square_thumb_list, provider);
        adapter.setClickListener(this);
        return adapter;
    }

    /** Built-in styles, followed by the downloadable ones the provider lists. */
    private RecyclerView.Adapter resources(MaterialProvider provider) {
        // The provider must also implement MaterialListProvider, or this cast throws.
        ResourceAdapter adapter = new ResourceAdapter(this, R.layout.item_download_square_thumb_list, provider, (MaterialListProvider) provider);
        adapter.setClickListener(this);
        return adapter;
    }

    /** Colour swatches, the first one "none". */
    private RecyclerView.Adapter swatches(ColorPalette palette) {
        FoundationAdapter adapter = new FoundationAdapter(this, palette);
        adapter.setClickListener(this);
        return adapter;
    }

    /** A tool with its own panel (a Change*View), which keeps its choice in MakeupStatus itself. */
    private Tool panelTool(View view, Object presenter) {
        // styles and colors are null and bars is 0, so onItemClick shows no list, no colours and
        // no sliders, only the view.
        Tool tool = new Tool(presenter, null, null, 0) {
            int[] load() {
                // All four slots read as 0; the panel view keeps the real choice.
                return new int[4];
            }

            void save(int[] status) {
            }
        };
        tool.view = view;
        return tool;
    }

    private void selectStyle(int position) {
        // The three adapter kinds share no setter, so each is checked; a tool without a style list
        // matches none and nothing happens.
        if (tool.styles instanceof ThumbnailAdapter) {
            ((ThumbnailAdapter) tool.styles).setSelectedPosition(position);
        } else if (tool.styles instanceof ResourceAdapter) {
            ((ResourceAdapter) tool.styles).setSelectedPosition(position);
        } else if (tool.styles instanceof FoundationAdapter) {
            ((FoundationAdapter) tool.styles).setSelectedPosition(position);
        }
    }

    /** A style tapped in the panel: its first one is "none". */
    @Override
    public void onItemClick(int position) {
        selectStyle(position);
        int[] status = tool.load();
        // Position 0 is stored as -1, any other as is: position 3 saves 3.
        status[0] = position == 0 ? -1 : position;
        tool.save(status);
        // The same rule as in onItemClick: only a style other than -1 counts as picked.
        boolean picked = status[0] != -1;
        // the colours slide in with a style and out without one; the sliders follow
        if (colorAdapter != null && picked != (colorList.getVisibility() == View.VISIBLE)) {
            if (picked) {
                SlideAnimHelper.slideIn(colorList, panel);
            } else {
                SlideAnimHelper.slideOut(colorList, panel);
            }
        }
        // Only the tool's own sliders change; the other stays GONE.
        for (int k = 0; k < tool.bars; k++) {
            bars[k].setVisibility(picked ? View.VISIBLE : View.GONE);
        }
        // -2 fills a slot this call does not set, the same as the colour and slider handlers
        // below; a tool without colours sends -2 in place of a colour.
        tool.onStyleAndColorChanged(true, status[0], tool.colors == null ? -2 : status[1]);
    }

    @Override
    public void onItemDownloading(int position, int percent) {
    }

    @Override
    public void onColorClick(int position) {
        // The adapter's own mark is set first, then the choice is stored and sent with -2 in place
        // of a style.
        colorAdapter.setSelectedPosition(position);
        int[] status = tool.load();
        status[1] = position;
        tool.save(status);
        tool.onStyleAndColorChanged(true, -2, position);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Sliders set while GONE in onItemClick land here and stop, so opening a tool neither
        // stores nor renders.
        if (bar.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any slider other than bars[0] is taken as slider 2.
        int k = bar == bars[0] ? 0 : 1;
        // a tool that is only a slider is off at 0
        int value = tool.styles == null && progress == 0 ? -1 : progress;
        int[] status = tool.load();
        status[2 + k] = value;
        tool.save(status);
        // Only the moved slider's value is sent; the other slot gets -2.
        tool.onProgressChanged(true, k == 0 ? value : -2, k == 1 ? value : -2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_makeup_back:
                onBackPressed();
                break;
            case R.id.btn_makeup_save:
                save();
                break;
            case R.id.btn_makeup_trim:
                // the first tap starts trimming the wig, the second keeps the trim
                View trimView = findViewById(R.id.trim_view);
                // The trim view is shown only by this button and wired to the wig presenter in
                // createTool, so while it is visible the open tool is the wig.
                if (trimView.getVisibility() == View.VISIBLE) {
                    ((TrimPresenter) tool.presenter).confirmTrim();
                } else {
                    trimView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_brow_up:
                ((BrowPresenter) tool.presenter).moveBrow(1);
                break;
            case R.id.btn_brow_down:
                ((BrowPresenter) tool.presenter).moveBrow(0);
                break;
        }
    }

    /** Writes the photo as shown under the share screen's key, and opens the share screen. */
    private void save() {
        // On a failed write the editor stays open and shows a toast; the share screen opens only
        // after a successful write.
        if (!FileUtils.saveBitmap("com.miribex.lisquaresnap.ShareBmp", makeupView.getResult())) {
            Toast.makeText(this, R.string.tips_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        EventLogger.trackExitShareItemClick(this, "share");
        EventLogger.trackShareSelection(this);
        EventLogger.recordPathEvent(this, "share", true);
        startActivity(new Intent(this, ShareActivity.class));
    }

    /** Back cancels a trim; otherwise it leaves, asking first when some makeup is applied. */
    @Override
    public void onBackPressed() {
        // While trimming, back only cancels the trim and does not leave.
        if (findViewById(R.id.trim_view).getVisibility() == View.VISIBLE) {
            ((TrimPresenter) tool.presenter).cancelTrim();
            return;
        }
        EventLogger.trackExitShareItemClick(this, "exit");
        // With any makeup chosen the exit dialog decides; with none the editor closes at once.
        if (MakeupActiveChecker.hasAnyMakeupSelected()) {
            ExitDialog.showConfirmDialog(this);
        } else {
            finish();
        }
    }

    /** Lets go of the tool, the photo and the static instance. */
    public void clearResources() {
        if (tool != null) {
            tool.release();
            // Set to null so a second call, from onDestroy after the share screen's call, does not
            // release the same presenter again.
            tool = null;
        }
        makeupView.setPhoto(null);
        // Cleared only if still this activity, so a newer editor keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onDestroy() {
        clearResources();
        super.onDestroy();
    }

    /**
     * A bottom-bar tool: its presenter (of any of the presenter kinds), its panel's styles (first
     * one "none"), colours and number of sliders, and its choice in MakeupStatus (load, save).
     * The panel's picks reach the presenter as the Change*View panels send them.
     */
    abstract static class Tool implements com.miribex.libbeautycommon.listener.ChangeListener {
        /**
         * Object, since the presenters share no common type; every method below picks a path with
         * instanceof.
         */
        final Object presenter;
        final RecyclerView.Adapter styles;
        final ColorPalette colors;
        /**
         * How many of the two sliders the tool uses: 0, 1 or 2.
         */
        final int bars;
        /** The tool's own panel (a Change*View), shown in the editor's panel; or null. */
        View view;

        Tool(Object presenter, RecyclerView.Adapter styles, ColorPalette colors, int bars) {
            this.presenter = presenter;
            this.styles = styles;
            this.colors = colors;
            this.bars = bars;
        }

        /** Style, colour, slider 1 and slider 2 as MakeupStatus keeps them. */
        abstract int[] load();

        /**
         * Gets the array load returned with one slot changed, and writes back the slots the tool
         * keeps.
         */
        abstract void save(int[] status);

        void init() {
            // This ChangeListener is the imported presenter interface, not the listener one Tool
            // implements; it is checked before MaterialPresenter.
            if (presenter instanceof ChangeListener) {
                ((ChangeListener) presenter).init();
            } else if (presenter instanceof MaterialPresenter) {
                ((MaterialPresenter) presenter).init();
            } else {
                ((FilterEditor) presenter).init();
            }
        }

        void release() {
            if (presenter instanceof ChangeListener) {
                ((ChangeListener) presenter).release();
            } else if (presenter instanceof MaterialPresenter) {
                ((MaterialPresenter) presenter).release();
            } else {
                ((FilterEditor) presenter).release();
            }
        }

        @Override
        public void onStyleAndColorChanged(boolean refresh, int... values) {
            // A presenter of neither kind gets no style or colour events.
            if (presenter instanceof ChangeListener) {
                ((ChangeListener) presenter).onSelect(refresh, values);
            } else if (presenter instanceof MaterialPresenter) {
                ((MaterialPresenter) presenter).onItemSelected(refresh, values);
            }
        }

        @Override
        public void onStyleChanged(boolean refresh, int... values) {
            // A style-only change goes down the same path as a style and colour change.
            onStyleAndColorChanged(refresh, values);
        }

        @Override
        public void onProgressChanged(boolean refresh, int... values) {
            if (presenter instanceof ChangeListener) {
                ((ChangeListener) presenter).onProgress(refresh, values);
            } else if (presenter instanceof MaterialPresenter) {
                ((MaterialPresenter) presenter).onProgressChanged(refresh, values);
            } else {
                ((ProgressPresenter) presenter).onProgressChanged(refresh, values);
            }
        }
    }
}
