package meltavik.best.libfacestickercamera.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.core.camera.CameraController;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.MyImageView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.beautyview.Beautybarview;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarData;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarView;
import meltavik.best.libfacestickercamera.widget.stickerbar2.StickerBarTheme3View;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.photoart.instafilter.resource.InstaFilterRes;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.GPUImageFilterCreator;
import org.photoart.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.util.ScreenUtils;

/**
 * Camera screen with sticker preview, ratio switching, filters and borders; RectOnCamera sends it
 * touch, zoom, swipe and face callbacks.
 */
public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {
    public static boolean drawBorderFlag;
    private CameraController cameraManager;
    public static int cameraId = -1;

    private int screenWidth;
    private int screenHeight;

    View bottomPanel;

    private FrameLayout borderContainer;
    private LinearLayout bottomBar2;
    private TakePictureLightView lightFlashView;

    private Bitmap vignetteOnBitmap;

    private Bitmap vignetteOffBitmap;

    private PopupWindow borderPopupWindow;

    private FilterBarView filterBar;

    private int previewWidth;

    private int previewHeight;

    private Bitmap countdownOffBitmap;

    private Bitmap gridOnBitmap;

    private Bitmap gridOffBitmap;

    private ImageView effectIcon;

    private int tipsMinOffset;

    private int bottomOffset;

    private int filterBarOffset;

    private Bitmap focusOnBitmap;

    private Bitmap focusOffBitmap;

    private Bitmap hdrOnBitmap;

    private Bitmap hdrOffBitmap;

    private Bitmap beautyOnBitmap;

    private Bitmap beautyOffBitmap;

    private Bitmap beautyForbidBitmap;

    private Bitmap steadyOnBitmap;

    private Bitmap steadyOffBitmap;

    private Bitmap flashAutoBitmap;

    private Bitmap flashOnBitmap;

    private Bitmap flashOffBitmap;

    private Bitmap flashTorchBitmap;

    private Bitmap brightnessBitmap;
    private Bitmap brightnessOffBitmap;

    private Bitmap filterIconBitmap;

    private Bitmap countdownThreeBitmap;

    private Bitmap countdownFiveBitmap;

    private Bitmap countdownSevenBitmap;

    private Bitmap intervalOffBitmap;

    private Bitmap intervalTwoBitmap;

    private Bitmap intervalFourBitmap;

    private Bitmap frameOnBitmap;

    private Bitmap frameOffBitmap;

    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderList;
    private CircularProgressView progressView;
    private ImageView backButton;

    private ImageView ratioIcon;
    private ImageView moreIcon;
    private ImageView switchIcon;

    private ImageView albumButton;

    private GPUStickerImage stickerImage;

    protected GPUFilterType currentFilterType;

    protected GPUImageFilter currentFilter;

    private double zoomRatio;
    float lastX;
    float lastY;
    String cameraParams;

    private CameraToolsView cameraTools;
    private CameraRadioView cameraRadioView;

    private MyImageView beautyButton;
    private TextView label;
    private FrameLayout faceHintLayout;
    private FrameLayout borderAnimLayout;
    private FilterBarTheme2View filterBarTheme2;
    private StickerBarTheme3View stickerBar;
    private Beautybarview beautyBar;
    private RelativeLayout mainLayout;

    /**
     * Ratio mode set by the switch methods: 0 fullscreen 16:9, 1 for 3:4, 2 for square.
     */
    private int aspectMode = 0;
    private int contentHeight;
    private boolean darkTheme = false;
    private int filterIndex = 0;

    protected FrameLayout bottomContainer;
    protected int barHeight;
    protected FSBorderInfo borderInfo;
    protected boolean isCapturing = false;
    protected boolean isBarShown = false;
    protected int animDuration = 300;
    protected int animOffset = 0;
    protected String filterName;
    private boolean filterChanged = false;
    private int filterMode = -1;

    float touchDownX;
    float touchDownY;

    long lastTapTime = 0;
    String pendingText = "";

    List<GPUImageFilter> filterList = new LinkedList<>();

    GPUImageCameraDrawerFilter cameraDrawerFilter = null;
    int drawerIndex = 0;


    /**
     * Default aspect ratio 16:9; selectBorder replaces it with the chosen border's ratio.
     */
    private float aspectRatio =16f/9f;
    private int previewOffsetX = 0;
    private boolean frameEnabled = false;
    private boolean isTapMode = false;
    private boolean autoFocus = true;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isMultiBorder = false;
    private boolean filterLocked = false;
    private boolean stickerBarShown = false;
    private boolean filterBarShown = false;
    private boolean beautyBarShown = false;
    private int zoomLevel = 0;               // 当前缩放级别
    private double zoomAccumulator = 0.0;    // 手势滑动距离累积
    private boolean faceFound = false;

    /** 暗角开关 */
    private class VignetteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("vignette");
            if (isVignetteOn) {
                vignetteIcon.setImageBitmap(vignetteOffBitmap);
                isVignetteOn = false;
            } else {
                vignetteIcon.setImageBitmap(vignetteOnBitmap);
                isVignetteOn = true;
            }
            CameraSettings.setVignetteOn(isVignetteOn);
            // With several borders the new vignette setting is only stored; the filter chain is
            // rebuilt only for a single border.
            if (!isMultiBorder) {
                updateFilterChain();
            }
        }
    }

    /** 网格线开关 */
    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("gridline");
            // CameraSettings holds the grid state; the toggle reads it rather than a field, so the
            // stored value decides the next state.
            if (!CameraSettings.isGridLineOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridIcon.setImageBitmap(gridOnBitmap);
                CameraSettings.setGridLineOn(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridIcon.setImageBitmap(gridOffBitmap);
                CameraSettings.setGridLineOn(false);
            }
        }
    }

    /** 美颜开关 */
    private class BeautyToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("beauty");
            if (!isBeautyOn) {
                beautyIcon.setImageBitmap(beautyOnBitmap);
                isBeautyOn = true;
            } else {
                beautyIcon.setImageBitmap(beautyOffBitmap);
                isBeautyOn = false;
            }
            CameraSettings.setBeautyOn(isBeautyOn);
            // Unlike the vignette, the beauty toggle always rebuilds the filter chain.
            updateFilterChain();
        }
    }

    /** 使能相机入口 */
    private void enableCamera() {
        // The camera state is reset before the static border flag is set; as a static field the
        // flag is shared by every instance of this activity.
        resetCameraState();
        drawBorderFlag = true;
    }

    /**
     * 选择边框
     */
    private void selectBorder(int which) {
        // Borders are only offered in the square layout, so any other ratio is switched to square
        // first.
        if (aspectMode != 2) {
            switchToSquareRatio();
        }
        // The picker index is offset by three, so which must be at least 3 and less than the
        // border list size plus 3; which = 3 picks the first entry, and anything outside that
        // range makes get throw IndexOutOfBoundsException.
        int realId = which - 3;
        // The border list depends on frameShape, so it is rebuilt only after the ratio switch
        // above has set the shape.
        frameBorderManager = new FSFrameBorderManager(frameShape);
        frameBorderList = frameBorderManager.getBorderResList();
        FSFrameBorderRes frameBorderRes = frameBorderList.get(realId);
        borderType = frameBorderRes.getBorderType();
        aspectRatio = frameBorderRes.getAspectRatio();

        CameraSettings.setAspectRatio(aspectRatio);

        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            updateShadeLayout();
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            updateShadeLayout();
        }
        if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            isMultiBorder = true;
        } else {
            isMultiBorder = false;
        }

        borderInfo.update(previewWidth, previewHeight, borderType);
        CameraSettings.setBorderType(borderType);
        // Top animations are cleared for the new border count before the frame background is set.
        clearTopAnimation(borderInfo.getBorderCount());

        // A single border clears the border container and turns the frame off; several borders
        // keep it on. Both cases store the result in CameraSettings.
        if (borderInfo.getBorderCount() == 1) {
            borderContainer.removeAllViews();
            setFrameViewBackground(borderInfo.getBorderCount(), 1);
            frameEnabled = false;
        } else {
            setFrameViewBackground(borderInfo.getBorderCount(), 1);
            frameEnabled = true;
        }

        CameraSettings.setFrameEnabled(frameEnabled);

        borderAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示宽高比弹窗
     */
    private void showRatioPopup(View parent) {
        // Both popups share this field, so opening either one first dismisses whichever is open,
        // and only one is ever shown.
        if (borderPopupWindow != null) {
            borderPopupWindow.dismiss();
            borderPopupWindow = null;
        }
        borderPopupWindow = new PopupWindow(this);
        borderPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        borderPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        borderPopupWindow.setContentView(cameraRadioView);
        // A transparent background is set so touches outside the popup can dismiss it.
        borderPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        borderPopupWindow.setOutsideTouchable(true);
        borderPopupWindow.setFocusable(true);
        // The -10dp y offset pulls the popup up so it overlaps its anchor by 10dp.
        borderPopupWindow.showAsDropDown(parent, 0, -ScreenUtils.dip2px(this, 10.0F));
    }

    /**
     * 显示工具弹窗
     */
    private void showToolsPopup(View parent) {
        if (borderPopupWindow != null) {
            borderPopupWindow.dismiss();
            borderPopupWindow = null;
        }
        borderPopupWindow = new PopupWindow(this);
        borderPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        borderPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        borderPopupWindow.setContentView(cameraTools);
        borderPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        borderPopupWindow.setOutsideTouchable(true);
        borderPopupWindow.setFocusable(true);
        borderPopupWindow.showAsDropDown(parent, 0, -ScreenUtils.dip2px(this, 10.0F));
    }

    /**
     * 初始化相机屏布局：计算相机区域、底部栏与主布局尺寸，并定位无人脸提示。
     */
    private void layoutCameraViews() {
        // The screen height is split into four bars, three for the camera content and one for the
        // bottom bar: a 1920 screen gives barHeight 480 and contentHeight 1440.
        barHeight = ScreenUtils.getScreenHeight(this) / 4;
        contentHeight = barHeight * 3;

        // camera_content 容器尺寸
        View cameraContent = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams parasm1 = (LinearLayout.LayoutParams) cameraContent.getLayoutParams();
        parasm1.width = previewWidth;
        parasm1.height = barHeight * 3;
        cameraContent.setLayoutParams(parasm1);

        // bottomBar2 容器
        FrameLayout.LayoutParams borCo = (FrameLayout.LayoutParams) bottomBar2.getLayoutParams();
        borCo.height = barHeight;
        bottomBar2.setLayoutParams(borCo);

        // 快门容器
        FrameLayout beautyCo = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) beautyCo.getLayoutParams();
        layoutParams.height = barHeight;
        beautyCo.setLayoutParams(layoutParams);

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
        FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        screenWidth = previewWidth;
        // The main layout is sized 16:9 from the preview width, so 1080 gives 1920; it can differ
        // from contentHeight plus barHeight by rounding.
        screenHeight = (int) (previewWidth * 1.7778);
        mainLp.height = screenHeight;
        mainLp.width = screenWidth;
        mainLayout.setLayoutParams(mainLp);

        tipsMinOffset = ScreenUtils.dip2px(this, 120.0F);
        bottomOffset = barHeight;
        // The filter bar offset sits 50dp above the bottom bar.
        filterBarOffset = bottomOffset + ScreenUtils.dip2px(this, 50.0F);

        // 无人脸提示
        label = (TextView) findViewById(R.id.txt_noface_tips);
        faceHintLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        label.startAnimation(animation);
        FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) faceHintLayout.getLayoutParams();
        // The margin is changed on the params object in place and setLayoutParams is not called
        // for it.
        hintLp.bottomMargin = bottomOffset + ScreenUtils.dip2px(this, 80.0F);
    }

    /**
     * 全屏切换 — 9:16
     */
    private void switchToFullscreen() {
        // aspectMode starts at 0, so this does nothing until another ratio has been chosen.
        if (aspectMode != 0) {
            ratioIcon.setImageResource(R.drawable.img_camera_radio_fullscreen);
            applyLightTheme();
            applyLightTopIcons();
            aspectMode = 0;
            frameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
            applyFrameShape(frameShape);
            FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            screenWidth = previewWidth;
            // 1.7777778 is 16/9: a width of 1080 gives a height of 1920.
            screenHeight = (int) (previewWidth * 1.7777778F);
            mainLp.height = screenHeight;
            mainLp.width = screenWidth;
            mainLayout.setLayoutParams(mainLp);
            stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
            // The preview resize waits for the sticker image to load; screenWidth and screenHeight
            // are read from the fields when the callback runs, so any change made before then is
            // used.
            stickerImage.setStickerLoadListener(new GPUStickerImage.StickerLoadListener() {
                @Override
                public void onLoaded() {
                    cameraManager.resizePreview(screenWidth, screenHeight, 1.7777f);
                    updateFilterChain();
                    refreshPreview();
                }
            });
        }
    }

    /**
     * 3:4 切换
     */
    private void switchTo43Ratio() {

        if (aspectMode != 1) {
            ratioIcon.setImageResource(R.drawable.img_camera_radio_4_3);
            applyDarkTheme();
            applyLightTopIcons();
            frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
            // Coming from square (mode 2), the 3:4 main layout is already in place, so only the
            // frame shape changes; only coming from fullscreen is the layout recomputed.
            if (aspectMode > 0) {
                aspectMode = 1;
                applyFrameShape(frameShape);
            } else {
                aspectMode = 1;
                FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                // The 3:4 box must fit inside contentHeight. With previewWidth 1080 and
                // contentHeight 1200, 1200 * 3 / 4 = 900 < 1080, so the box is 900 x 1200, centred
                // with previewOffsetX = (1080 - 900) / 2 = 90. With contentHeight 1440 the box is
                // 1080 x 1440 and topMargin is 0.
                if (previewWidth > contentHeight * 3 / 4) {
                    int heightT = contentHeight;
                    screenWidth = heightT * 3 / 4;
                    screenHeight = heightT;
                    // previewOffsetX is set only in this branch; the other branch leaves its
                    // earlier value.
                    previewOffsetX = (ScreenUtils.getScreenWidth(this) - screenWidth) / 2;
                    mainLp.topMargin = 0;
                } else {
                    int heightT = previewWidth * 4 / 3;
                    screenWidth = previewWidth;
                    screenHeight = heightT;
                    mainLp.topMargin = (contentHeight - heightT) / 2;
                }
                mainLp.height = screenHeight;
                mainLp.width = screenWidth;
                mainLayout.setLayoutParams(mainLp);
                applyFrameShape(frameShape);
                stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
                stickerImage.setStickerLoadListener(new GPUStickerImage.StickerLoadListener() {
                    @Override
                    public void onLoaded() {
                        cameraManager.resizePreview(screenWidth, screenHeight, 1.3333f);
                        updateFilterChain();
                        refreshPreview();
                    }
                });
            }
        }
    }

    /**
     * 1:1 方形切换
     */
    private void switchToSquareRatio() {
        ratioIcon.setImageResource(R.drawable.img_camera_radio_square);
        applyDarkTheme();
        applyDarkTopIcons();
        frameShape = FSFrameBorderManager.FrameShape.SQUARE;
        // Square uses the same 3:4 main layout and the 1.3333 preview ratio as switchTo43Ratio;
        // only frameShape differs. There is no early return, so calling this again in mode 2 still
        // reapplies the theme and frame shape.
        if (aspectMode > 0) {
            aspectMode = 2;
            applyFrameShape(frameShape);
        } else {
            aspectMode = 2;
            FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            if (previewWidth > contentHeight * 3 / 4) {
                int heightT = contentHeight;
                screenWidth = heightT * 3 / 4;
                screenHeight = heightT;
                previewOffsetX = (ScreenUtils.getScreenWidth(this) - screenWidth) / 2;
                mainLp.topMargin = 0;
            } else {
                int heightT = previewWidth * 4 / 3;
                screenWidth = previewWidth;
                screenHeight = heightT;
                mainLp.topMargin = (contentHeight - heightT) / 2;
            }
            mainLp.height = screenHeight;
            mainLp.width = screenWidth;
            mainLayout.setLayoutParams(mainLp);
            applyFrameShape(frameShape);
            stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
            stickerImage.setStickerLoadListener(new GPUStickerImage.StickerLoadListener() {
                @Override
                public void onLoaded() {
                    cameraManager.resizePreview(screenWidth, screenHeight, 1.3333f);
                    updateFilterChain();
                    refreshPreview();
                }
            });
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  深浅主题切换
    // ═══════════════════════════════════════════════════════════════

    /**
     * 深色主题
     */
    private void applyDarkTheme() {
        darkTheme = true;
        // While the filter bar is shown, its progress colours are left as they are.
        if (!filterBarShown) {
            progressView.setmNormalColor(0x335F5259);
            progressView.setmSecondColor(0xFF5F5259);
        }
        effectIcon.setImageResource(R.drawable.xml_camera_bottombar_filter_black);
        beautyButton.setImageResource(R.drawable.xml_camera_bottombar_beauty_black);
    }

    /**
     * 浅色主题
     */
    private void applyLightTheme() {
        darkTheme = false;
        progressView.setmNormalColor(0x33FFFFFF);
        progressView.setmSecondColor(0xFFFFFFFF);
        effectIcon.setImageResource(R.drawable.xml_camera_bottombar_filter);
        beautyButton.setImageResource(R.drawable.xml_camera_bottombar_beauty);
    }

    /**
     * 顶部图标 — 黑色主题
     */
    private void applyDarkTopIcons() {
        albumButton.setImageResource(R.drawable.xml_camera_bottombar_album_black);
        backButton.setImageResource(R.drawable.xml_camera_top_back_black);
        moreIcon.setImageResource(R.drawable.xml_camera_topbar_more_black);
        switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch_black);
    }

    /**
     * 顶部图标 — 白色主题
     */
    private void applyLightTopIcons() {
        albumButton.setImageResource(R.drawable.xml_camera_bottombar_album);
        backButton.setImageResource(R.drawable.xml_camera_top_back);
        moreIcon.setImageResource(R.drawable.xml_camera_topbar_more);
        switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch);
    }

    /**
     * 翻转图片：vertical 为 true 时上下翻转，否则左右翻转
     */
    public Bitmap flipBitmap(Bitmap bitmap, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.postScale(1.0F, -1.0F);
        } else {
            matrix.postScale(-1.0F, 1.0F);
        }
        // A new bitmap is returned with filtering on; the source bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // ═══════════════════════════════════════════════════════════════
    //  关闭底部面板
    // ═══════════════════════════════════════════════════════════════

    private void hideBottomPanels(boolean isCapturing) {
        // The isCapturing parameter shadows the field; when true, the progress view scales to 1.2
        // instead of 1.0.
        if (filterBar != null) {
            if (filterBarShown) {
                filterBarShown = false;
                animateTranslation(filterBar, 0.0F, barHeight, animDuration);
                float scale = isCapturing ? 1.2f : 1.0f;
                animateProgressView(0.6f, scale, ScreenUtils.dip2px(this, 50.0F), 0.0F);
            }
        }

        if (stickerBar != null) {
            if (stickerBarShown) {
                stickerBarShown = false;
                isBarShown = false;
                // The sticker bar slides down by filterBarOffset, which is barHeight plus 50dp,
                // while the other bars slide down by barHeight.
                animateTranslation(stickerBar, 0.0F, filterBarOffset, animDuration);
                float scale = isCapturing ? 1.2f : 1.0f;
                animateProgressView(0.6f, scale, ScreenUtils.dip2px(this, 50.0F), 0.0F);
                bottomBar2.setVisibility(View.VISIBLE);
                if (darkTheme) {
                    // In the dark theme, closing a panel sets a transparent normal colour and a
                    // black progress colour.
                    progressView.setmNormalColor(0x00FFFFFF);
                    progressView.setmSecondColor(0xFF000000);
                }
            }
        }

        if (filterBarTheme2 != null) {
            // The filterBar branch above has already cleared filterBarShown, so when both filter
            // bars exist and the first was shown, this branch finds the flag false and does not
            // animate.
            if (filterBarShown) {
                filterBarShown = false;
                isBarShown = false;
                animateTranslation(filterBarTheme2, 0.0F, barHeight, animDuration);
                float scale = isCapturing ? 1.2f : 1.0f;
                animateProgressView(0.6f, scale, ScreenUtils.dip2px(this, 50.0F), 0.0F);
                bottomBar2.setVisibility(View.VISIBLE);
                if (darkTheme) {
                    progressView.setmNormalColor(0x00FFFFFF);
                    progressView.setmSecondColor(0xFF000000);
                }
            }
        }

        if (beautyBar != null) {
            if (beautyBarShown) {
                beautyBarShown = false;
                isBarShown = false;
                animateTranslation(beautyBar, 0.0F, barHeight, animDuration);
                float scale1 = isCapturing ? 1.2f : 1.0f;
                animateProgressView(0.6f, scale1, ScreenUtils.dip2px(this, 50.0F), 0.0F);
                bottomBar2.setVisibility(View.VISIBLE);
                if (darkTheme) {
                    progressView.setmNormalColor(0x00FFFFFF);
                    progressView.setmSecondColor(0xFF000000);
                }
            }

        }
    }

    protected boolean focusAt(Point point) {
        if (cameraManager == null) return false;
        Camera.Parameters params;
        // getParameters can throw while the camera is unavailable; that counts as a failed focus,
        // not a crash.
        try {
            params = cameraManager.camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Focus areas exist only from API 14; on older versions this returns true without touching
        // the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int maxAreas = params.getMaxNumFocusAreas();
            // Returns false when the camera supports no focus areas at all.
            if (maxAreas <= 0) return false;

            Log.i("LibStickerCamera", "onCameraFocus:" + point.x + "," + point.y);

            // 以触点为中心取 600x600 的对焦区域，限制在相机坐标 [-1000, 1000] 内
            List<Camera.Area> focusAreas = new ArrayList<>();
            // For a touch at (900, 100) the area is (600, -200, 1000, 400); only left and top are
            // clamped at -1000 and only right and bottom at 1000.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            // The area weight of 100 lies in the platform's allowed 1 to 1000 range.
            focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            params.setFocusAreas(focusAreas);
            try {
                cameraManager.camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCameraTouch(MotionEvent event) {
        if (isTapMode == true) {

        }
        // With autofocus off, a tap starts the light animation and re-enables the camera instead
        // of focusing.
        if (!autoFocus) {
            lightFlashView.setVisibility(View.VISIBLE);
            lightFlashView.startLight();
            enableCamera();
        } else {
            focusAt(new Point((int) event.getX(), (int) event.getY()));
            // A focus tap also closes any open bottom panel, without the capture scale-up.
            hideBottomPanels(false);
        }
    }

    /**
     * 缩放：滑动距离累积超过预览宽度的 1/30 时，缩放级别变化 2 级
     *
     * @param scaleFactor 手势滑动距离增量
     */
    @Override
    public void zoomBy(double scaleFactor) {
        if (cameraManager.camera != null) {
            Camera.Parameters params = cameraManager.camera.getParameters();
            // getMaxZoom is read before isZoomSupported, and zoom changes only when zoom is
            // supported.
            int maxZoom = params.getMaxZoom();
            if (params.isZoomSupported()) {
                // With previewWidth 1080 the threshold is 36, so about 36 units of accumulated
                // swipe move the zoom by one step of 2 levels.
                zoomRatio = previewWidth / 30.0f;
                int dir;
                dir = 0;
                // The accumulator resets to zero after each step, so a long swipe steps once per
                // threshold crossed, not once per event.
                zoomAccumulator += scaleFactor;
                if (zoomAccumulator > zoomRatio) {
                    dir = 2;
                    zoomAccumulator = 0.0f;
                }
                if (zoomAccumulator < -zoomRatio) {
                    dir = -2;
                    zoomAccumulator = 0.0f;
                }
                // Past the top, the zoom is pinned to maxZoom but zoomLevel keeps its old value; a
                // step below zero changes nothing.
                if (zoomLevel + dir < 0 || zoomLevel + dir > maxZoom) {
                    if (zoomLevel + dir > maxZoom) {
                        params.setZoom(maxZoom);
                        cameraManager.camera.setParameters(params);
                    }
                } else {
                    params.setZoom(zoomLevel + dir);
                    zoomLevel += dir;
                    cameraManager.camera.setParameters(params);
                }
            }
        }
    }

    @Override
    public void setFaceFound(boolean found) {
        this.faceFound = found;
    }


    /**
     * 滑动切换滤镜，循环选取上一个或下一个滤镜
     */
    @Override
    public void switchFilter(MotionEvent e, boolean isLeftSwipe) {

        if (filterLocked) {

        } else {
            List<InstaFilterRes> filters = FilterBarData.getInstance(StickerCameraActivity.this.getApplicationContext()).getFilterList();
            if (!isLeftSwipe) {
                // Swiping wraps at both ends: with 10 filters, index 9 goes to 0 on a right swipe
                // and 0 goes to 9 on a left swipe. An empty list makes filters.get throw
                // IndexOutOfBoundsException.
                if (filterIndex == filters.size() - 1) {
                    filterIndex = 0;
                } else {
                    filterIndex++;
                }
            } else if (filterIndex == 0) {
                filterIndex = filters.size() - 1;
            } else {
                filterIndex--;
            }
            InstaFilterRes fd = filters.get(filterIndex);
            if (fd != null) {
                currentFilterType = fd.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(fd.getName());
                filterName = fd.getName();
                // The plain pass-through filter is chosen by matching the display name "Original",
                // not by filter type.
                if ("Original".equals(filterName)) {
                    currentFilter = new GPUImageFilter();
                } else {
                    currentFilter = GPUImageFilterCreator.createACVCurveFilter(getApplicationContext(), fd.getManagerName());
                }
                // filterChanged and filterMode are set before updateFilterChain, which runs at the
                // end.
                filterChanged = true;
                filterMode = 1;
                updateFilterChain();
            }
        }
    }

    /**
     * 加载工具栏各按钮状态图标
     */
    private void loadBitmaps() {

        // Icons are decoded once into fields so the click listeners can swap them without decoding
        // again.
        intervalOffBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.camera_interval_off);
        intervalTwoBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.camera_interval_two);
        intervalFourBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.camera_interval_four);

        frameOffBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.camera_frame_off);
        frameOnBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.camera_frame_on);

        flashAutoBitmap = loadRawBitmap(R.drawable.lightflash_auto);

        flashOnBitmap = loadRawBitmap(R.drawable.lightflash_open);

        flashOffBitmap = loadRawBitmap(R.drawable.lightflash_close);

        flashTorchBitmap = loadRawBitmap(
                R.drawable.lightflash_torch);

        brightnessBitmap = loadRawBitmap(
                R.drawable.lightflash_light);

        brightnessOffBitmap = loadRawBitmap(
                R.drawable.lightflash_light_close);

        countdownOffBitmap = loadRawBitmap(
                R.drawable.camera_countdown_close);

        gridOnBitmap = loadRawBitmap(R.drawable.btn_gridline);

        gridOffBitmap = loadRawBitmap(R.drawable.btn_gridline_close);


        countdownThreeBitmap = loadRawBitmap(
                R.drawable.camera_countdown_three);

        countdownFiveBitmap = loadRawBitmap(
                R.drawable.camera_countdown_five);

        countdownSevenBitmap = loadRawBitmap(R.drawable.camera_countdown_seven);

        vignetteOnBitmap = loadRawBitmap(
                R.drawable.camera_vignette);

        vignetteOffBitmap = loadRawBitmap(
                R.drawable.camera_vignette_close);

        focusOnBitmap = loadRawBitmap(
                R.drawable.camera_btn_tap);

        focusOffBitmap = loadRawBitmap(
                R.drawable.camera_btn_tap_close);

        hdrOnBitmap = loadRawBitmap(R.drawable.camera_btn_hdr);

        hdrOffBitmap = loadRawBitmap(R.drawable.camera_btn_hdr_close);

        beautyOnBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_open);

        beautyOffBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_close);

        beautyForbidBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_forbid);

        steadyOnBitmap = loadRawBitmap(R.drawable.camera_btn_steady_open);

        steadyOffBitmap = loadRawBitmap(R.drawable.camera_btn_steady_close);

        filterIconBitmap = loadRawBitmap(R.drawable.img_camera_bottom_filter);

    }



}
