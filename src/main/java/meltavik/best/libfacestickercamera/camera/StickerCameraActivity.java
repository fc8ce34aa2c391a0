package meltavik.best.libfacestickercamera.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.engine.camera.PreviewSizeChooser;
import meltavik.best.libfacestickercamera.engine.camera.StickerHolder;
import meltavik.best.libfacestickercamera.filter.FaceLocationFilter;
import meltavik.best.libfacestickercamera.filter.FilterGroup;
import meltavik.best.libfacestickercamera.filter.SkinSmoothFilter;
import meltavik.best.libfacestickercamera.filter.effect.DownstreamFilter;
import meltavik.best.libfacestickercamera.filter.effect.FaceEyeScaleFilter;
import meltavik.best.libfacestickercamera.filter.effect.LuminanceWeightFilter;
import meltavik.best.libfacestickercamera.filter.effect.MultiTextureFilter;
import meltavik.best.libfacestickercamera.filter.multiinput.EyeEnlargeTwoInputFilter;
import meltavik.best.libfacestickercamera.filter.multiinput.FaceThreeInputFilter;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.facemesh.FacePoints2;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.state.CountDownTimer;
import meltavik.best.libfacestickercamera.state.FileSizeCalculator;
import meltavik.best.libfacestickercamera.utils.BitmapCache;
import meltavik.best.libfacestickercamera.utils.BitmapLoader;
import meltavik.best.libfacestickercamera.utils.BitmapSaver;
import meltavik.best.libfacestickercamera.utils.CameraUtils;
import meltavik.best.libfacestickercamera.utils.FaceMatrixBuilder;
import meltavik.best.libfacestickercamera.utils.TextResourceReader;
import meltavik.best.libfacestickercamera.utils.UriPathResolver;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.MyImageView;
import meltavik.best.libfacestickercamera.view.RectOnCamera.RectOnCameraListener;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.beautyview.Beautybarview;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarData;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarView;
import meltavik.best.libfacestickercamera.widget.stickerbar2.StickerBarTheme3View;

import com.alibaba.fastjson.JSON;
import com.face.model.util.ResourceCopier;
import com.facedetect.helper.FaceppHolder;
import com.megvii.facepp.sdk.Facepp;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libbeautycommon.utils.ImageMath;

import org.photoart.instafilter.FilterFactory;
import org.photoart.instafilter.InstaFilterUtil;
import org.photoart.instafilter.resource.FilterRes;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.GPUImageFilterCreator;
import org.photoart.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.util.PackageNameUtil;
import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.util.ScreenUtils;

/**
 * The overridden callbacks further down, among them onCameraTouch, zoomBy, switchFilter,
 * setFaceFound and onPreviewStateChanged, receive the gestures of the preview overlay. onCreate
 * hands this activity to focusRect through setIAutoFocus, so taps, pinches and swipes on the
 * overlay come back here as focusing, zooming or filter changes.
 */
public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {

    /**
     * Reports the click through trackClick and then starts whatever activity class
     * getSettingActivityClass returns; the tools popup wires it to its setting entry in initViews.
     */
    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StickerCameraActivity.this.trackClick("setting");
            Intent intent = new Intent(StickerCameraActivity.this, StickerCameraActivity.this.getSettingActivityClass());
            StickerCameraActivity.this.startActivity(intent);
        }
    }
    /**
     * Static and public, so every instance of this activity shares one value and other classes can
     * read it. enableCamera sets it to true when a capture is requested, and this class never sets
     * it back to false.
     */
    public static boolean drawBorderFlag;
    public static int cameraId = -1;
    /**
     * Static flag: onPause sets it to true, while onDestroy and the end of a saved capture
     * (message 25186) set it to false.
     */
    public static boolean isActive;
    float downX;
    float downY;
    String cameraParams;
    View topBarView;
    View bottomBarView;
    View filterLayoutView;
    View stickerLayoutView;
    View beautyLayoutView;
    /**
     * Renderer behind the GL preview. It holds the filter group built by updateFilterChain,
     * delivers preview frames and captured pixels to the listeners set in initViews, and starts
     * and stops video recording.
     */
    private GPUStickerImage stickerImage;
    /**
     * Opens, switches and releases the camera. Its public camera field is used directly for
     * parameters all through this class; it is null before open and after release, which is why
     * several paths check it first.
     */
    private CameraController cameraManager;
    /**
     * Picture of the current capture. For collages, cropFrameBitmap allocates it on the first shot
     * and drawFrame paints every cell into it; afterwards mirroring or vignette may replace it.
     * The failure messages 22102, 24672 and 24929 recycle it, so it must not be drawn after those.
     */
    private Bitmap capturedBitmap;
    /**
     * Size of the visible preview box that mainLayout is laid out to: full width by 16:9 height by
     * default, and a 3:4 box after the ratio switches. updateShadeLayout and cropFrameBitmap
     * measure their offsets against it, not against the screen.
     */
    private int screenWidth;
    private int screenHeight;
    private PopupWindow settingPopup;
    private PopupWindow timerPopup;
    private View popupContentView;
    private View popupArrowView;
    private View flashLayout;
    private View gridLayout;
    private View beautyLayout;
    private View timerLayout;
    private ImageView vignetteIcon;
    private ImageView gridIcon;
    private ImageView beautyIcon;
    private View moreLayout;
    private boolean isFlashOn;
    private boolean isTimerOn;
    private Bitmap flashOnIcon;
    private Bitmap flashOffIcon;
    private GLSurfaceView glView;
    private FilterBarView filterBar;
    private View filterBarContainer;
    private ImageView filterIcon;
    private View tapModeButton;
    private FrameLayout previewContainer;
    private LinearLayout messageLayout;
    private ShowMessage messageView;
    private TakePictureLightView lightFlashView;
    private CountDownTimerView countDownView;
    private CircleTimer circleTimer;
    /**
     * Set in initViews to the full screen size in pixels. They are passed when the camera is
     * opened or switched and to borderInfo, and zoomBy derives its pinch threshold from
     * previewWidth, while screenWidth and screenHeight hold the smaller visible box.
     */
    private int previewWidth;
    private int previewHeight;
    private int pictureWidth;
    private int pictureHeight;
    private Bitmap timerIcon;
    private ImageView timerIconView;
    private int rectX;
    private int rectY;
    private int rectSize;
    private FrameLayout rectContainer;
    private View focusView;
    private View exposureView;
    private View shadeView;
    private Animation fadeIn;
    private Animation fadeOut;
    private AnimationSet animSet;
    private EyeEnlargeTwoInputFilter eyeEnlargeFilter;
    private FaceThreeInputFilter faceThreeInputFilter;
    private GPUImageVignetteFilter vignetteFilter;
    private FaceLocationFilter faceLocationFilter;
    private int[] textureIds;
    private Bitmap timerOffIcon;
    private Bitmap timer3Icon;
    private Bitmap timer5Icon;
    private Bitmap timer10Icon;
    private Bitmap ratioFullIcon;
    private Bitmap ratio43Icon;
    private Bitmap ratio11Icon;
    private View ratioLayout;
    private View ratioPopupView;
    private ImageView ratioIcon;
    private Bitmap switchCameraIcon;
    private Bitmap switchCameraPressedIcon;
    private Bitmap settingIcon;
    private Bitmap settingPressedIcon;
    private Bitmap albumIcon;
    private Bitmap albumPressedIcon;
    private Bitmap stickerIcon;
    private Bitmap stickerPressedIcon;
    private Bitmap filterIconBitmap;
    private Bitmap filterPressedIcon;
    private Bitmap captureIcon;
    private Bitmap capturePressedIcon;
    private Bitmap videoIcon;
    private Bitmap videoPressedIcon;
    private Bitmap borderIcon;
    private ImageView switchCameraButton;
    private View switchCameraLayout;
    private Camera.CameraInfo cameraInfo;
    private Camera.CameraInfo frontCameraInfo;
    private Camera.CameraInfo backCameraInfo;
    private CameraGridView gridView;
    private MultiTextureFilter multiTextureFilter;
    private ImageView borderIconView;
    private CountDownTimer countDownTimer;
    private String stickerName;
    private ImageView albumButton;
    private CircularProgressView progressView;
    private long recordStartTime;
    private ExecutorService executor;
    /**
     * Set when a long press turns into a recording; createOutputFile(2) supplies the file, and
     * both the save path in onRecordComplete and the too-short discard in recordVideoTask use
     * videoPath.
     */
    private String videoPath;
    private File videoFile;
    private long lastFrameTime;
    private Bitmap lastFrameBitmap;
    private boolean isFaceDetected;
    private boolean isFaceppInited;
    private Uri outputUri;
    private Bitmap previewBitmap;
    protected GPUImageFilter currentFilter;
    private SeekBar beautySeekBar;
    private TextView beautyValueText;
    private int beautyLevel;
    private int beautyMaxLevel;
    private FrameLayout.LayoutParams seekBarParams;
    private float beautyRatio;
    private ImageView topFlashIcon;
    private ImageView topGridIcon;
    private ImageView topBeautyIcon;
    private ImageView topTimerIcon;
    private ImageView topRatioIcon;
    private View flashItem;
    private View gridItem;
    private View beautyItem;
    private View timerItem;
    private CameraToolsView cameraTools;
    private double zoomDistance;
    private String modelPath;
    private String licensePath;
    private String stickerPath;
    private String stickerGroupName;
    private FilterBarData filterBarData;
    private WBStickerMaterialRes currentSticker;
    protected GPUFilterType currentFilterType;
    private CameraRadioView cameraRadioView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView label;
    private FrameLayout stickerBarContainer;
    private FrameLayout beautyBarContainer;
    private FilterBarTheme2View filterBarTheme2;
    private StickerBarTheme3View stickerBar;
    private Beautybarview beautyBar;
    private ViewGroup rootLayout;
    private RelativeLayout mainLayout;
    private int mainLayoutHeight;
    private GPUImageFilter stickerFilter;
    protected FrameLayout frameContainer;
    protected FrameLayout bottomContainer;
    protected Bitmap whiteBitmap;
    protected int captureCount;
    protected FSBorderInfo borderInfo;
    protected String savePath;
    float faceYaw;
    float faceRoll;
    public boolean isLoading = false;
    protected boolean isCapturing = false;
    /**
     * Seconds between collage shots: 0 for manual, 2 or 4. The border popup cycles it and stores
     * it through CameraSettings.setExposure, onResume reads it back with getExposure, and message
     * 22616 uses it to decide how the next shot starts.
     */
    protected float captureInterval = 0;
    protected int cameraMode = 1;
    protected int captureState = 0;
    /**
     * These lists are only ever cleared: when capture processing starts (22359), after a capture
     * (22873, 25186) and in onPause.
     */
    protected List<byte[]> frameBuffers = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean isVideoMode = false;
    protected int frameInterval = 300;

    /**
     * CameraSettings style索引
     */
    private int frameIndex = 0;
    protected int ratioIndex = 0;
    boolean isZooming = false;
    private boolean isSwitchingCamera = false;
    private int lastOrientation = -1;
    long lastClickTime = 0L;
    String currentStickerName = "";
    int currentFilterIndex = 0;
    int whitenLevel = 20;
    int faceLeft = 0;
    int faceTop = 0;
    int faceRight = 0;
    int faceBottom = 0;
    private boolean isFocusing = false;
    private boolean isPaused = false;
    private float zoomStep = 0.1F;
    private float minZoom = 0.0F;
    private int maxFaceCount = 2;
    private boolean isFaceTracking = false;
    private boolean isFirstFrame = true;
    private List<Boolean> recordFlags = new ArrayList<>();
    private boolean isFlashSupported = false;
    private boolean isAutoFocusSupported = false;
    private int displayRotation = 0;
    private int cameraRotation = 0;
    private float previewRatio = 1.7777778F;
    private int topMargin = 0;
    private int bottomMargin = 0;
    private int previewTop = 0;
    private boolean isFilterBarShown = false;
    private boolean isStickerBarShown = false;
    private boolean showGuide = true;
    private boolean isBeautyBarShown = false;
    private boolean isTakingPicture = false;
    private boolean canCapture = true;
    private boolean isSettingShown = false;
    private boolean isFirstResume = true;
    private long lastDetectTime = -1L;
    private int borderResIndex = 0;

    /**
     * CameraSettings 边框形状
     */
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSFrameBorderManager.FrameShape pendingFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    /**
     * 当前边框类型
     */
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isBorderChanged = false;
    private List<int[]> faceRects = new ArrayList<>();
    private int borderRow = 0;
    private int borderColumn = 0;
    /**
     * Number of shots collected for the current collage. onFrameCaptured increments it and starts
     * over when the count of a finished collage is reached again; applyShapeRatio and
     * setFrameViewBackground read it to prepare the shade and overlay of the next cell.
     */
    private int shotCount = 0;
    private boolean isStickerLoaded = false;
    private boolean isStickerDownloading = false;
    private boolean isFromStore = false;
    private boolean isFrontCameraOpened = false;
    private boolean isBackCameraOpened = false;
    private int previewOffsetX = 0;
    private int previewOffsetY = 0;
    private int previewCropWidth = 0;
    private int previewCropHeight = 0;
    private int smoothMax = 100;
    private int smoothValue = 25;
    private ArrayList<Bitmap> cachedBitmaps = new ArrayList<>();
    private ArrayList<String> cachedPaths = new ArrayList<>();
    private ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> maskBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> thumbBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
    private boolean isFirstDetect = true;
    private int detectWidth = 0;
    private int detectHeight = 0;
    private volatile boolean isDetecting = false;
    private long detectStartTime = 0L;
    private long detectCostTime = 0L;
    private long renderStartTime = 0L;
    private long renderCostTime = 0L;
    private int frameCount = 0;
    private int faceCount = 0;
    private int fps = 0;
    private boolean isAutoDetect = true;
    private boolean isFaceLost = false;
    private int faceAngle = 0;
    private boolean isBlinking = false;
    private boolean isMouthOpen = false;
    private boolean isSoundOn = true;
    private boolean isAutoSave = true;
    private boolean isMirror = true;
    private boolean isStickerShown = false;
    private boolean isVideoSaved = false;
    private boolean isRecordingPaused = false;
    /**
     * Recording limit and progress tick, both in ms. progressView's total is set to
     * maxRecordMillis in initViews, so the elapsed ms passed to setProcess fill the ring directly:
     * 5000 of 10000 is half a ring.
     */
    private long maxRecordMillis = 10000L;
    private long recordTick = 100L;
    private boolean isRecording = false;
    private boolean shouldSaveVideo = false;
    private boolean canSwitchCamera = true;
    private boolean isSwitchingRatio = false;
    private boolean isSavingVideo = false;
    /**
     * True when the activity was started with ACTION_IMAGE_CAPTURE. Message 25186 then hands the
     * picture back to the caller and finishes, instead of reloading the camera for the next shot.
     */
    private boolean fromImageCapture = false;
    private boolean isLicenseChecked = false;
    // Repeats the hint every two seconds until the activity is paused
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself before showing the hint, so each cycle starts two seconds
            // after the previous one; once isPaused is true nothing is reposted and the chain
            // ends.
            if (!StickerCameraActivity.this.isPaused) {
                StickerCameraActivity.this.uiHandler.postDelayed(StickerCameraActivity.this.periodicTask, 2000L);
                StickerCameraActivity.this.showBlinkHint();
                // The hint is hidden again one second after it is shown, so it is visible for half
                // of each two-second cycle.
                StickerCameraActivity.this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StickerCameraActivity.this.hideBlinkHint();
                    }
                }, 1000L);
            }
        }
    };
    /**
     * Main-thread message hub of the capture pipeline. Background threads and camera callbacks
     * send numbered messages here, so that view and camera calls run on the UI thread. The chain
     * 22359, 25700, 25443 leads to onCameraBitmap, which ends in 25186 on success or 24929 on a
     * failed save; 22616 runs between collage shots, and 25957 and 26214 start and stop video.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Sent by the CameraController event listener set up in initViews; it only shows
                // the size error toast and touches no state.
                case 14720:
                    Toast.makeText(StickerCameraActivity.this, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;
                // The captured bitmap is recycled before the failure toast, so capturedBitmap must
                // not be drawn after this message.
                case 22102:
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Crop Bitmap failure", Toast.LENGTH_LONG).show();
                    StickerCameraActivity.this.dismissProcessDialog();
                    break;
                case 22359:
                    // RENDERMODE_WHEN_DIRTY stops continuous drawing while the capture is processed. The
                    // failure cases 24672 and 24929 switch back to RENDERMODE_CONTINUOUSLY.
                    StickerCameraActivity.this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    // The collage countdown ring is hidden because processing has taken over from
                    // the interval timer.
                    StickerCameraActivity.this.circleTimer.setVisibility(View.INVISIBLE);
                    // The lists are cleared on a separate thread, which then hands control back
                    // with message 25700; that message posts 25443, which delivers capturedBitmap
                    // to onCameraBitmap.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LibStickerCamera",
                                    "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                    + Debug.getNativeHeapAllocatedSize() / 1024L);
                            StickerCameraActivity.this.frameBuffers.size();
                            StickerCameraActivity.this.recordFlags.clear();
                            StickerCameraActivity.this.frameBuffers.clear();
                            StickerCameraActivity.this.filterTypes.clear();
                            StickerCameraActivity.this.flagList.clear();
                            StickerCameraActivity.this.uiHandler.sendEmptyMessage(25700);
                        }
                    }).start();
                    break;
                // Runs after a collage shot that did not yet fill the layout. Controls stay
                // disabled while the shade ratio and the frame overlay move on to shot shotCount +
                // 1 and the preview restarts. A 0 interval re-enables the shutter and border
                // button for a manual shot; 2 or 4 starts the circle timer, whose onTimerOver
                // takes the next picture.
                case 22616:
                    StickerCameraActivity.this.disableControls();
                    StickerCameraActivity.this.applyShapeRatio();
                    StickerCameraActivity.this.setFrameViewBackground(StickerCameraActivity.this.borderInfo.getIndex(), StickerCameraActivity.this.shotCount + 1);
                    // startPreview is called on the camera field directly, so cameraManager.camera
                    // must be open here.
                    StickerCameraActivity.this.cameraManager.camera.startPreview();
                    // captureInterval only takes 0, 2 or 4 through the popup cycle; for any other
                    // value none of these branches runs and the shutter stays disabled.
                    if (StickerCameraActivity.this.captureInterval == 0.0F) {
                        StickerCameraActivity.this.canCapture = true;
                        StickerCameraActivity.this.borderButton.setEnabled(true);
                        StickerCameraActivity.this.progressView.setEnabled(true);
                        break;
                    }
                    if (StickerCameraActivity.this.captureInterval == 2.0F) {
                        StickerCameraActivity.this.circleTimer.startCountDown(2.0F);
                        break;
                    }
                    if (StickerCameraActivity.this.captureInterval == 4.0F) {
                        StickerCameraActivity.this.circleTimer.startCountDown(4.0F);
                    }
                    break;
                // Stops the preview and resets the capture state; capturedBitmap is only dropped,
                // not recycled, and a garbage collection is requested afterwards.
                case 22873:
                    {
                        StickerCameraActivity.this.cameraManager.stopPreview();
                        StickerCameraActivity.this.isCapturing = false;
                        Log.i("LibStickerCamera",
                                "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                + Debug.getNativeHeapAllocatedSize() / 1024L);
                        StickerCameraActivity.this.capturedBitmap = null;
                        StickerCameraActivity.this.filterTypes.clear();
                        StickerCameraActivity.this.flagList.clear();
                        StickerCameraActivity.this.dismissProcessDialog();
                        StickerCameraActivity.this.enableControls();
                        System.gc();
                        break;
                    }
                // Failure path, also taken from 25443 when no live capturedBitmap exists. The
                // bitmap is recycled, continuous rendering and the controls come back, and the
                // preview restarts so the user can shoot again.
                case 24672:
                    StickerCameraActivity.this.dismissProcessDialog();
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    // Continuous rendering resumes, undoing the switch to RENDERMODE_WHEN_DIRTY made when
                    // capture processing began.
                    StickerCameraActivity.this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    StickerCameraActivity.this.enableControls();
                    StickerCameraActivity.this.isCapturing = false;
                    // If the controller or its camera is gone, for example after onPause released
                    // it, only a toast is shown and the preview stays stopped.
                    if (StickerCameraActivity.this.cameraManager != null && StickerCameraActivity.this.cameraManager.camera != null) {
                        StickerCameraActivity.this.cameraManager.camera.startPreview();
                        break;
                    }
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    break;
                // Sent by onCameraBitmap when BitmapSaver.save throws an IOException; the recovery
                // matches 24672 plus a save-failure toast.
                case 24929:
                    StickerCameraActivity.this.dismissProcessDialog();
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    StickerCameraActivity.this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    StickerCameraActivity.this.enableControls();
                    StickerCameraActivity.this.isCapturing = false;
                    if (StickerCameraActivity.this.cameraManager != null && StickerCameraActivity.this.cameraManager.camera != null) {
                        StickerCameraActivity.this.cameraManager.camera.startPreview();
                        break;
                    }
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    break;
                // Success path after onCameraBitmap has saved the picture. A normal launch
                // dismisses the dialog and reloadCamera resumes the live preview; an
                // ACTION_IMAGE_CAPTURE launch returns the picture to its caller and finishes.
                case 25186:
                    {
                        StickerCameraActivity.this.cameraManager.stopPreview();
                        StickerCameraActivity.this.isCapturing = false;
                        Log.i("LibStickerCamera",
                                "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                + Debug.getNativeHeapAllocatedSize() / 1024L);
                        StickerCameraActivity.this.filterTypes.clear();
                        StickerCameraActivity.this.flagList.clear();
                        // For a capture request the picture is read back through BitmapLoader
                        // under the same name onCameraBitmap saved it, rather than taken from
                        // capturedBitmap.
                        if (!StickerCameraActivity.this.fromImageCapture) {
                            StickerCameraActivity.this.dismissProcessDialog();
                            StickerCameraActivity.this.reloadCamera();
                        } else {
                            // Called for an image-capture request: hand the picture back to the caller
                            Bitmap bitmap = BitmapLoader.loadBitmap(StickerCameraActivity.this.getOriginalImageName());
                            // Write exceptions are only printed. The result carries this Uri and
                            // the activity finishes in every case; it is OK only once written.
                            if (StickerCameraActivity.this.outputUri != null) {
                                boolean written = false;
                                try {
                                    // Mode "wt" opens the caller's Uri for writing and truncates
                                    // it, so an existing file there is replaced rather than
                                    // appended to.
                                    OutputStream stream = StickerCameraActivity.this.getContentResolver()
                                            .openOutputStream(StickerCameraActivity.this.outputUri, "wt");
                                    if (stream != null) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                        stream.flush();
                                        stream.close();
                                        written = true;
                                    }
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                } catch (SecurityException e1) {
                                    e1.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.setData(StickerCameraActivity.this.outputUri);
                                // RESULT_CANCELED is returned when the stream could not be opened
                                // or writing threw; the Uri is attached to the result either way.
                                StickerCameraActivity.this.setResult(written ? RESULT_OK : RESULT_CANCELED, intent);
                                StickerCameraActivity.this.dismissProcessDialog();
                                StickerCameraActivity.this.finish();
                            } else {
                                // Without an output Uri, the picture is written through
                                // saveBitmap under one fixed name and returned as a file
                                // Uri. Every capture on this path uses the same name.
                                Uri uri = Uri.fromFile(StickerCameraActivity.this.saveBitmap("sweetpipcam.jpg", bitmap));
                                Intent intent = new Intent();
                                intent.setData(uri);
                                StickerCameraActivity.this.setResult(RESULT_OK, intent);
                                StickerCameraActivity.this.dismissProcessDialog();
                                StickerCameraActivity.this.finish();
                            }
                        }
                        // Cleared for both launch kinds, after the result was set or the camera
                        // reloaded.
                        StickerCameraActivity.isActive = false;
                        break;
                    }
                // Delivers capturedBitmap only while it exists and is not recycled; otherwise the
                // 24672 failure path restores the preview.
                case 25443:
                    {
                        if (StickerCameraActivity.this.capturedBitmap != null && !StickerCameraActivity.this.capturedBitmap.isRecycled()) {
                            StickerCameraActivity.this.onCameraBitmap(StickerCameraActivity.this.capturedBitmap);
                            break;
                        }
                        StickerCameraActivity.this.uiHandler.sendEmptyMessage(24672);
                        break;
                    }
                // Only forwards to 25443, so delivery runs as a separate message after the
                // clearing thread has finished.
                case 25700:
                    {
                        StickerCameraActivity.this.uiHandler.sendEmptyMessage(25443);
                        break;
                    }
                // Posted by the long-press thread after 800 ms. The ring switches to its video
                // look, is scaled from 1.0 to 1.4 unless isVideoMode is set, and startRecording
                // arms saving for the end of the record loop.
                case 25957:
                    StickerCameraActivity.this.progressView.setVideo(true);
                    if (StickerCameraActivity.this.isVideoMode) {
                        StickerCameraActivity.this.switchToVideoUi(true);
                    } else {
                        StickerCameraActivity.this.animateProgressView(1.0F, 1.4F, 0.0F, 0.0F);
                    }
                    StickerCameraActivity.this.startRecording();
                    break;
                // Posted when the shutter is released during recording. The ring shrinks back from
                // 1.4 to 1.0 and stopRecording clears isRecording, which ends the progress loop in
                // recordVideoTask.
                case 26214:
                    StickerCameraActivity.this.progressView.setVideo(false);
                    StickerCameraActivity.this.animateProgressView(1.4F, 1.0F, 0.0F, 0.0F);
                    StickerCameraActivity.this.stopRecording();
                    break;
                // Posted 3.5 s after onResume shows the first-run prompt.
                case 26471:
                    // GONE rather than INVISIBLE, so the prompt also gives up its layout space.
                    StickerCameraActivity.this.findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                    break;
                // Sent by delayedStartTask half a second after the torch mode was set, so the
                // capture runs with the torch already on.
                case 26728:
                    // The white light view is shown and started before enableCamera is called.
                    StickerCameraActivity.this.lightFlashView.setVisibility(View.VISIBLE);
                    StickerCameraActivity.this.lightFlashView.startLight();
                    StickerCameraActivity.this.enableCamera();
                    break;
                default:
                    break;
            }
            // Every message, handled or not, is passed on to the base Handler afterwards.
            super.handleMessage(message);
        }
    };
    /**
     * Run on a fresh Thread rather than posted, so the 500 ms sleep does not block the UI thread;
     * if the sleep is interrupted, the capture message is never sent.
     */
    Runnable delayedStartTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                StickerCameraActivity.this.uiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    };
    private boolean isFaceTouched = false;
    private boolean isStickerTouched = false;
    private boolean isMoving = false;
    private int touchCount = 0;
    private double lastZoomDistance = 0.0;
    private double zoomScale = 0.0;
    private boolean isPinching = false;
    private int faceOrientation = 1;
    private int faceDetectMode = 0;
    private int trackingFaceCount = 0;
    private int sampleSize = 1;
    private Matrix previewMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    private boolean isStickerAnimating = false;
    private boolean longRecordStarted = false;
    private boolean isSaveRequested = false;
    // Advances the record progress until the limit is reached or recording stops
    private Runnable recordVideoTask = new Runnable() {
        @Override
        public void run() {
            // Reset at the start of every run; it turns true once more than 1000 ms of ticks have
            // passed. The shutter's ACTION_UP reads it to choose between saving the clip and
            // discarding it.
            StickerCameraActivity.this.longRecordStarted = false;
            long elapsed = 0L;
            // Elapsed time counts ticks, not wall-clock time. Each pass adds recordTick even if
            // the sleep ran short or was interrupted. With maxRecordMillis 10000 and recordTick 100,
            // the loop runs at most 101 passes and reports progress 0, 100, ..., 10000. It ends
            // early once isRecording turns false.
            while (elapsed <= StickerCameraActivity.this.maxRecordMillis && StickerCameraActivity.this.isRecording) {
                long currentTimeMillis = System.currentTimeMillis();
                // Progress is reported from the executor thread before each sleep, so the first
                // value shown is 0 and the last one reaches maxRecordMillis when the limit is hit.
                StickerCameraActivity.this.progressView.setProcess((int) elapsed);
                long currentTimeMillis1 = System.currentTimeMillis();
                long tick = StickerCameraActivity.this.recordTick;
                // The sleep subtracts the time setProcess took, so each pass lasts about
                // recordTick ms; if setProcess took a full tick or longer, no sleep happens at
                // all.
                long spent = currentTimeMillis1 - currentTimeMillis;
                if (tick - spent > 0L) {
                    try {
                        Thread.sleep(StickerCameraActivity.this.recordTick - spent);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                elapsed += StickerCameraActivity.this.recordTick;
                if (elapsed > 1000L) {
                    StickerCameraActivity.this.longRecordStarted = true;
                }
            }
            // Fewer than 1000 ms of ticks, that is nine passes or fewer at 100 ms, drops the clip:
            // on the UI thread the recorder stops with stopRecording(true), the file is deleted
            // through deleteImage and a toast explains why.
            if (elapsed < 1000L) {
                StickerCameraActivity.this.longRecordStarted = false;
                StickerCameraActivity.this.shouldSaveVideo = false;
                StickerCameraActivity.this.progressView.setProcess(0);
                StickerCameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StickerCameraActivity.this.stickerImage.stopRecording(true);
                        // deleteImage first looks the path up in the media images table and only
                        // then falls back to deleting the file itself.
                        StickerCameraActivity.this.deleteImage(StickerCameraActivity.this.videoPath);
                        Toast.makeText(StickerCameraActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                StickerCameraActivity.this.longRecordStarted = true;
                // shouldSaveVideo is set by startRecording; onRecordComplete then stops the
                // recorder on the UI thread and opens the video preview.
                if (StickerCameraActivity.this.shouldSaveVideo) {
                    StickerCameraActivity.this.onRecordComplete();
                }
            }
        }
    };
    /**
     * Posted on progressView, so the record loop is queued from the UI thread onto the
     * single-thread executor; ACTION_UP removes it again if it has not run yet.
     */
    private Runnable videoStartTask = new Runnable() {
        @Override
        public void run() {
            StickerCameraActivity.this.executor.execute(StickerCameraActivity.this.recordVideoTask);
        }
    };
    private int stickerIndex = 0;
    private Boolean isStoreLoaded = false;
    private String[] filterNames = null;
    private String stickerGroupId = null;
    private String stickerId = null;
    private boolean isSeekBarShown = false;
    private float cropLeft = 0.0F;
    private float cropRight = 1.0F;
    private float cropTop = 0.0F;
    private float cropBottom = 1.0F;
    private boolean isBottomBarHidden = false;
    private boolean isFirstLaunch = true;
    private int maxFps = 60;
    private WBStickerMaterialRes pendingSticker = null;
    private int promptVisibility = View.GONE;
    private int selectedTab = 0;
    private boolean isTabChanged = false;
    private int tabIndex = 0;

    /**
     * Total device memory in bytes from getTotalMemory, or -1 when it could not be read; onCreate
     * sorts devices by it into high and low memory.
     */
    private long memoryTotal;
    private Facepp faceDetector;
    /**
     * Set in onCreate; the detector then returns 106 points per face, 212 floats, which fixes the
     * stride of the landmarks array in the frame listener.
     */
    private boolean use106Landmarks;
    protected String filterName;
    boolean stateFlag = false;
    private boolean highApi;
    private boolean poseEnabled;
    private RectOnCamera focusRect;
    protected boolean isBarShown = false;
    protected int countdownSeconds = 0;
    /**
     * Its orientation field is read for every frame to choose how landmarks are mapped and which
     * rotation the detector gets; updateRotationFrame reads it too.
     */
    private FaceppHolder faceppHolder;
    private String timeStampSetting;
    private String timeFormatSetting;

    private float aspectRatio =16f/9f;

    private int aspectMode = 0;
    private View bottomOverlay;
    private View centerOverlay;

    /**
     * Starts the preview screen with the time-stamp settings, the share activity's class name and
     * the ratio extras, then finishes this activity.
     */
    protected void openShareActivity() {
        Intent intent = new Intent(this, getPreviewActivityClass());
        intent.putExtra("time_state", this.timeStampSetting);
        intent.putExtra("time_format", this.timeFormatSetting);
        intent.putExtra("ShareActivity", getShareActivityClass().getName());
        // videoradio carries aspectMode: 0 for 16:9, 1 for 4:3 and 2 for 1:1, as set by the ratio
        // switches.
        intent.putExtra("videoradio", aspectMode);
        // A collage of several shots (shotCount above 1) is 4:3 on the rectangle frame and square
        // otherwise, as drawFrame composes it. Otherwise the current aspectRatio is sent,
        // 1.7777778 by default, which is 16/9.
        if (shotCount > 1) {
            intent.putExtra("pic_ratio", frameShape == FSFrameBorderManager.FrameShape.RECTANGLE ? 4f / 3 : 1f);
        } else {
            intent.putExtra("pic_ratio", aspectRatio);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showMainPanel() {
        bottomOverlay.startAnimation(fadeIn);
        centerOverlay.setVisibility(View.GONE);
    }

    /**
     * The center overlay is made visible only long enough to start animSet and is set GONE again
     * within the same call, while the bottom overlay fades out.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateShutterPanel() {
        centerOverlay.setVisibility(View.VISIBLE);
        centerOverlay.startAnimation(animSet);
        bottomOverlay.startAnimation(fadeOut);
        centerOverlay.setVisibility(View.GONE);
    }

    /**
     * True on devices with more than 2,000,000,000 bytes of memory. It leaves the beauty toggle
     * clickable in initViews and lets onResume show its stored state.
     */
    private boolean highMemory = false;
    private boolean oppoDevice = false;
    private boolean hasEnoughMemory = true;
    private int memoryLevel = 0;

    /**
     * Returns the device's total memory in bytes, or -1 when it cannot be read.
     */
    private long getTotalMemory(Context context) {
        long total;
        // ActivityManager.MemoryInfo.totalMem exists from Jelly Bean (API 16) on, so older devices
        // go straight to -1, as do read failures caught below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
                if (info != null) {
                    total = info.totalMem;
                    return total;
                }
            } catch (Exception e) {
                ;
            }
        }
        total = -1L;
        return total;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the platform throws if a feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With a null background the window draws nothing behind the full-screen GL preview.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_stickercamera);

        // isCameraAvailable opens and releases the default camera once. If that fails the activity
        // finishes here, before any view, controller or detector is created.
        if (!isCameraAvailable()) {
            Toast.makeText(this, "Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        use106Landmarks = true;
        poseEnabled = true;

        memoryTotal = getTotalMemory(this);

        // A read failure (-1) falls into the low branch and also clears hasEnoughMemory. Between
        // 1,000,000,000 and 2,000,000,000 bytes only memoryLevel 1 is set; below that
        // hasEnoughMemory is false as well.
        if (getTotalMemory(this) > 2000000000L) {
            highMemory = true;
            memoryLevel = 0;
        } else {
            memoryLevel = 1;

            if (memoryTotal < 1000000000L) {
                hasEnoughMemory = false;
            }
        }

        if (android.os.Build.MODEL != null) {
            // This is an exact model match, and it forces highMemory off whatever the memory check
            // decided.
            if ("OPPO R9m".equals(android.os.Build.MODEL)) {
                oppoDevice = true;
                highMemory = false;
            }
        }

        // highApi means API 18 or later; the long press only starts a video recording when it is
        // set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            highApi = true;
        }

        CameraUtils.initialize(getApplicationContext());

        Log.i("LibStickerCamera", "屏幕宽：" + ScreenUtils.getScreenWidth(this) + " 屏幕高:" + ScreenUtils.getScreenHeight(this));

        // initViews builds the GL view, its frame listener, the shutter and all bars, so focusRect
        // can only be wired after it. onCameraReady, empty here, runs only while the
        // camera_sticker islock preference is absent.
        initViews();
        focusRect = (RectOnCamera) findViewById(R.id.rectOnCamera);

        focusRect.setIAutoFocus(this);

        if (PreferenceUtil.getValue(this, "camera_sticker", "islock") == null) {
            onCameraReady();
        } else {
            isLoading = false;
        }

        // The detector object is created here but initialized in onResume on a background thread;
        // until initFaceDetector stores its result, the frame listener returns early.
        faceDetector = new Facepp();
        faceppHolder = new FaceppHolder(this);
        // 如果是外部拍照请求的话
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                fromImageCapture = true;
                // EXTRA_OUTPUT may be missing; outputUri then stays null and message 25186 takes
                // its fallback branch.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                fromImageCapture = false;
            }
        } else {
            fromImageCapture  = false;
        }
    }

    /**
     * Opens the default camera and writes its parameters back once; any exception, such as a
     * missing permission or a camera held by another app, counts as unavailable. Camera.open
     * returns null on a device without a back camera, and the failing getParameters call then also
     * reads as unavailable. The camera is released before returning, so it can be opened again
     * later.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean canOpen = true;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canOpen = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canOpen;
    }

    private StickerHolder cameraHelper;
    /**
     * Chosen on each shutter press by findPreviewSize; toggleRecording takes its height and width,
     * swapped, as the video size.
     */
    private Camera.Size previewSize;
    private View gridLineButton;
    private View vignetteButton;
    private boolean isVignetteOn;
    private View flashButton;
    private ImageView borderButton;
    private View countdownButton;
    private FrameLayout borderContainer;
    private LinearLayout bottomBar2;
    private ImageView effectIcon;
    private FrameLayout adjustImageLayout;
    private FaceEyeScaleFilter beautyFilter;
    private int[] slimPointIndexes;
    private Bitmap beautyOffBitmap;
    private View settingButton;
    private View beautyToggleButton;
    private ImageView focusIcon;
    private ImageView borderTopAnim;
    private String flashMode;
    private ImageView moreIcon;
    private ImageView switchIcon;
    private View topbarBackLayout;
    private View topbarRatioLayout;
    private View topbarMoreLayout;
    private View topbarSwitchLayout;
    private View topbarAlbumLayout;
    private String frontMirrorSetting;
    private ImageView flashIcon;
    private ImageView countdownView;
    private MyImageView beautyButton2;
    private FrameLayout faceHintLayout;
    private FrameLayout borderAnimLayout;
    private ViewGroup filterHintContainer;
    private int savedState;
    protected Bitmap filterSampleBitmap;
    protected int animDuration = 300;
    float faceConfidence;
    float facePitch;
    boolean actionPending = false;
    long lastTapTime = 0;
    private boolean waitingForCamera = false;
    private boolean destroyed = false;
    /**
     * Passed as the faceScale argument of mapFaceStickerVertices, which widens the half-width by
     * it; the height ratio there reads the faceScale field set by updateRotationFrame instead.
     */
    private float landmarkScale = 1.0f;
    /**
     * Only the value 4 enables FaceMatrixBuilder in the frame listener and the multiTextureFilter
     * step in updateFilterChain.
     */
    private float ratioValue = 0.0f;
    /**
     * First dimension of the matrices array that the frame listener allocates and
     * FaceMatrixBuilder fills.
     */
    private int faceRows = 2;
    /**
     * Which camera is open. It picks the landmark mirroring, the index table for each point set (B
     * or A, E or D, H or G), the order of computeAfPoints' results and the mirror in
     * toCameraPoint; onResume and the switch listener keep it in step with the controller.
     */
    private boolean frontCamera = true;
    /**
     * Set by the first step of the flash cycle. A shutter release then switches torch mode on and
     * waits 500 ms before capturing, and onFrameCaptured turns the flash off again.
     */
    private boolean isTorchEnabled = false;
    /**
     * True while a multi-photo border is chosen. It keeps long presses from recording, keeps the
     * vignette out of the live chain and stops the vignette toggle from rebuilding it.
     */
    private boolean borderLayoutChosen = false;
    /**
     * One ARGB pixel array per collage shot, in shot order; the composing thread reads entry i as
     * picture i + 1.
     */
    private List<int[]> capturedPixels = new ArrayList<int[]>();
    /**
     * Size of the latest captured frame. The composing thread crops every collage shot with the
     * size stored by the last one.
     */
    private int captureWidth = 0;
    private int captureHeight = 0;
    /**
     * Frame size the detector is called with, read from the controller for every frame; landmark x
     * and y are divided by these values to normalize them to 0..1.
     */
    private int faceImageWidth = 0;
    private int faceImageHeight = 0;
    private volatile boolean detectPending = false;
    /**
     * Only while this is set does the frame listener fill the grid, faces2 and faces3 point sets
     * and their normalized copies.
     */
    private boolean extraLandmarks = false;
    /**
     * Set on ACTION_DOWN and cleared on every ACTION_UP. The 800 ms thread starts recording only
     * if it is still set, so a quick tap never records.
     */
    private volatile boolean longPressPending = false;
    /**
     * Field initializers run in declaration order and cameraRotation is still 0 here, so
     * faceRotation starts at 0 until the first frame sets it.
     */
    int faceRotation = cameraRotation;
    /**
     * Starts non-null, so frames are ignored until initFaceDetector stores the detector's init
     * result. Volatile because it is written on the init thread and read on the UI thread.
     */
    private volatile String faceInitResult = "NotInitSuccess";
    private boolean hasFaces = false;

    /**
     * The vignette state is stored through CameraSettings.setMirrored and read back with
     * isMirrored in onResume.
     */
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
            CameraSettings.setMirrored(isVignetteOn);
            // The filter chain is only rebuilt here while no border layout is chosen.
            if (!borderLayoutChosen) {
                updateFilterChain();
            }
        }
    }

    /**
     * Grid visibility is kept through CameraSettings.isFlashOn and setFlashOn. The toggle reads
     * the stored value instead of a field, and onResume restores it the same way.
     */
    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("gridline");
            if (!CameraSettings.isFlashOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridIcon.setImageBitmap(gridOnBitmap);
                CameraSettings.setFlashOn(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridIcon.setImageBitmap(gridOffBitmap);
                CameraSettings.setFlashOn(false);
            }
        }
    }

    /**
     * Sets up, in this order, the GL sticker renderer with its frame and capture listeners, the
     * shutter's touch handling, the camera controller, the icon bitmaps, the top bar, the tools
     * popup content, the bottom bar, the timers and the ratio picker. cameraManager is created
     * after the listeners, which only read it once frames arrive.
     */
    private void initViews() {
        Log.i("LibStickerCamera", "camera init total1:" + Runtime.getRuntime().totalMemory());
        // The preview size is the full screen in pixels; layoutCameraViews later fits the visible
        // box inside it.
        previewWidth =  ScreenUtils.getScreenWidth(getApplicationContext());
        previewHeight =  ScreenUtils.getScreenHeight(getApplicationContext());

        glView = (GLSurfaceView) findViewById(R.id.camera_preview);

        stickerImage = new GPUStickerImage(getApplicationContext());
        stickerImage.setGLSurfaceView(glView, Boolean.valueOf(false));
        stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
        stickerImage.setRenderCompleteListener(new GPUStickerImage.RenderCompleteListener() {
            @Override
            public void onRenderComplete() {
                detectPending = false;
            }
        });
        // onFrameAvailable receives the raw bytes of each preview frame, and onFrameCaptured
        // receives the ARGB pixels of a requested capture.
        stickerImage.setFrameListener(new GPUStickerImage.FrameListener() {
            @Override
            public void onFrameAvailable(final byte[] img) {
                // The work is posted to uiHandler, so detection, landmark mapping and filter
                // updates all run on the main thread, one frame at a time.
                if (img != null) {
                    uiHandler.post(new Runnable() {
                        public void run() {
                            // The frame size is read when the runnable runs, so after a camera
                            // switch the new size applies from the next frame on.
                            faceImageWidth = cameraManager.frameWidth;
                            faceImageHeight = cameraManager.frameHeight;
                            final float faceImageWidthD = faceImageWidth;
                            final float faceImageHeightD = faceImageHeight;
                            int faceOri = faceppHolder.orientation;
                            // Maps the sensor orientation to the angle handed to
                            // setFaceRotation. For example, cameraRotation 270 with orientation
                            // 3 gives 360 - 270 = 90, and orientation 1 always gives 0. Any other
                            // orientation value keeps the previous faceRotation.
                            if (faceOri == 0) {
                                faceRotation = cameraRotation;
                            } else if (faceOri == 1) {
                                faceRotation = 0;
                            } else if (faceOri == 2) {
                                faceRotation = 180;
                            } else if (faceOri == 3) {
                                faceRotation = 360 - cameraRotation;
                            }
                            Log.i("niloroation","orientation:" + faceOri+ "  Angle:" + cameraRotation);

                            // Nothing past this point runs until the detector's init result has
                            // been stored and is null; faceRotation above is still updated for
                            // every frame.
                            if (faceInitResult != null) {
                                return;
                            }

                            // setFaceRotation only pushes a new config to the detector when the
                            // angle changed.
                            setFaceRotation(faceRotation);

                            long time_before = System.currentTimeMillis();
                            // The detector works on the raw frame bytes at the camera frame size;
                            // the returned points are in frame pixels, which is why they are
                            // divided by the frame size below.
                            final Facepp.Face[] faces = faceDetector.detect(img, (int)faceImageWidthD, (int)faceImageHeightD, 2);
                            long time_after = System.currentTimeMillis();
                            Log.i("timedetect", "time_after - time_before :"
                                    + (time_after - time_before));
                            // The no-face hint is hidden once a face is found; nothing in this
                            // class shows it again.
                            if (faces.length > 0) {
                                faceHintLayout.setVisibility(View.GONE);
                            }
                            hasFaces = faces.length > 0;

                            final int count = faces.length;
                            // at most two faces are rendered with the extra landmark grids
                            final int gridFaceCount = count > 2 ? 2 : count;
                            // sampleCount gets the full face count, while the grid arrays below
                            // are sized for at most gridFaceCount faces.
                            FacePoints2.sampleCount = count;
                            final float[] grid = new float[2 * gridFaceCount * FacePoints2.emptyIndicesB.length];
                            final float[] faces2 = new float[2 * gridFaceCount * FacePoints2.emptyIndicesE.length];
                            final float[] faces3 = new float[2 * gridFaceCount * FacePoints2.emptyIndicesH.length];
                            final float[] grid_mid = new float[2 * gridFaceCount * FacePoints2.emptyIndicesB.length];
                            final float[] faces2_mid = new float[2 * gridFaceCount * FacePoints2.emptyIndicesE.length];
                            final float[] faces3_mid = new float[2 * gridFaceCount * FacePoints2.emptyIndicesH.length];
                            // coords and matrices are sized for every detected face, not clamped
                            // to gridFaceCount like the grids above.
                            final float[] coords = new float[FacePoints2.gridCoords.length * count];
                            final float[] coords_mid = new float[FacePoints2.gridCoords.length * count];
                            final float[][] matrices = new float[faceRows][FacePoints2.gridCoords.length * count];

                            // 212 floats per face, x and y for each of 106 points. With no face
                            // one empty block is still allocated, so the array never has length
                            // zero.
                            final float[] landmarks = faces.length == 0 ? new float[212]
                                    : new float[faces.length * 212];

                            if(faces != null )
                            {

                                faceConfidence = 0;
                                if(faces.length >= 0) {
                                    for (int i = 0; i < faces.length; ++i) {
                                        // 81 points would fill only the first 162 floats of each
                                        // 212-float block and leave the rest at zero.
                                        if (use106Landmarks) {
                                            faceDetector.getLandmark(faces[i], 106);
                                        } else {
                                            faceDetector.getLandmark(faces[i], 81);
                                        }

                                        if (poseEnabled) {
                                            // Pose angles are only filled when poseEnabled is set.
                                            // Otherwise pitch, yaw and roll keep whatever the
                                            // detector left in the face.
                                            faceDetector.get3DPose(faces[i]);
                                        }

                                        // These fields end up holding the pose and confidence of
                                        // the last face in the array, not the first. faceConfidence is
                                        // reset to 0 for each frame before the loop.
                                        facePitch = faces[i].pitch;
                                        faceYaw = faces[i].yaw;
                                        faceRoll = faces[i].roll;
                                        faceConfidence = faces[i].confidence;
                                        // map the landmarks to normalized preview coordinates for the device orientation and camera facing
                                        if (faceOri==1) {
                                            // Orientation 1 swaps axes: x comes from the point's y
                                            // over the frame height and y from its x over the
                                            // frame width, both inverted on the front camera; the
                                            // back camera keeps y uninverted. For example, a
                                            // front-camera point at x 240, y 120 in a 640x480
                                            // frame maps to (1 - 120/480, 1 - 240/640) = (0.75,
                                            // 0.625).
                                            for (int j = 0; j < faces[i].points.length; ++j) {
                                                if (frontCamera) {
                                                    landmarks[j * 2 + i * 212] = 1 - faces[i].points[j].y
                                                            / faceImageHeightD;
                                                    landmarks[j * 2 + 1 + i * 212] = 1 - faces[i].points[j].x
                                                            / faceImageWidthD;
                                                }else {
                                                    landmarks[j * 2 + i * 212] = 1 - faces[i].points[j].y
                                                            / faceImageHeightD;
                                                    landmarks[j * 2 + 1 + i * 212] = faces[i].points[j].x
                                                            / faceImageWidthD;
                                                }

                                            }
                                        }
                                        else if(faceOri==2){
                                            // Orientation 2 swaps the axes the same way without
                                            // inversion on the front camera; the back camera
                                            // inverts only y.
                                            for (int j = 0; j < faces[i].points.length; ++j) {
                                                if (frontCamera) {
                                                    landmarks[j * 2 + i * 212] = faces[i].points[j].y
                                                            / faceImageHeightD;
                                                    landmarks[j * 2 + 1 + i * 212] = faces[i].points[j].x
                                                            / faceImageWidthD;
                                                }
                                                else {
                                                    landmarks[j * 2 + i * 212] = faces[i].points[j].y
                                                            / faceImageHeightD;
                                                    landmarks[j * 2 + 1 + i * 212] = 1 - faces[i].points[j].x
                                                            / faceImageWidthD;
                                                }

                                            }
                                        }
                                        else if (faceOri ==3) {
                                            // Orientation 3 keeps the axes but divides x by the
                                            // frame height and y by the frame width, with y
                                            // inverted; the back camera mirrors x. In a 640x480
                                            // frame, a front-camera x of 240 gives 240/480 = 0.5.
                                            for (int j = 0; j < faces[i].points.length; ++j) {
                                                if (frontCamera) {
                                                    landmarks[j*2 + i*212] =  faces[i].points[j].x / faceImageHeightD;

                                                }
                                                else {
                                                    landmarks[j*2 + i*212] =  1 - faces[i].points[j].x / faceImageHeightD;

                                                }

                                                landmarks[j*2 + 1 + i*212] = 1 - faces[i].points[j].y / faceImageWidthD;

                                            }
                                        }
                                        else {

                                            // Any other orientation, including 0, mirrors x on the
                                            // front camera and takes y over the frame width
                                            // without inversion.
                                            for (int j = 0; j < faces[i].points.length; ++j) {
                                                if (frontCamera) {
                                                    landmarks[j*2 + i*212] =  1- faces[i].points[j].x / faceImageHeightD;

                                                }
                                                else {
                                                    landmarks[j*2 + i*212] = faces[i].points[j].x / faceImageHeightD;

                                                }

                                                landmarks[j*2 + 1 + i*212] =  faces[i].points[j].y / faceImageWidthD;

                                            }
                                        }
                                    }
                                }
                                else {

                                    facePitch = 0;
                                    faceYaw = 0;
                                    faceRoll = 0;
                                }
                                // The code is already on the UI thread here, so runOnUiThread runs
                                // the block at once instead of queuing it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Calendar.getInstance().getTimeInMillis();

                                        // count is the full face count, so every face gets a
                                        // rotation and sticker vertices, while the extra grids
                                        // further down stop at gridFaceCount.
                                        if(count >= 0) {
                                            for (int i = 0; i < count; i++) {
                                                // updateRotationFrame stores the face's tilt in
                                                // cosTheta, sinTheta, faceScale and rotationAngle,
                                                // which mapFaceStickerVertices and the corner
                                                // helpers read next, so this call must come first
                                                // for each face. It uses landmarks 43, 31, 1 and 16,
                                                // at float offsets 86, 62, 2 and 32 of the face
                                                // block.
                                                updateRotationFrame(new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]),
                                                        new PointF(landmarks[i*212 + 62] , landmarks[i*212 + 62+1]),
                                                        new PointF(landmarks[i*212 + 2] , landmarks[i*212 + 2 + 1]),
                                                        new PointF(landmarks[i*212 + 32] , landmarks[i*212  + 32 + 1]));
                                                // The sticker center is the midpoint of landmarks 45
                                                // and 46 (offsets 90 and 92). The method's positions
                                                // parameter receives coords_mid, so the raw corners
                                                // land there and the normalized ones in coords, in
                                                // face i's 16-float block.
                                                mapFaceStickerVertices(new PointF( ( landmarks[i*212 + 90] +  landmarks[i*212 + 92]) / 2,
                                                                ( landmarks[i*212 + 91] +  landmarks[i*212 + 93]) / 2),
                                                        new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]),
                                                        new PointF(landmarks[i*212 + 98] , landmarks[i*212 + 98+1]),
                                                        new PointF(landmarks[i*212 + 210] , landmarks[i*212 + 210 + 1]),
                                                        new PointF(landmarks[i*212 + 208] , landmarks[i*212  + 208 + 1]),
                                                        faces[i], landmarkScale, i, count, coords_mid, coords);

                                                // Face matrices are built only in that mode, from
                                                // the normalized coords and the raw coords_mid.
                                                if (ratioValue == 4.0f) {
                                                    FaceMatrixBuilder.buildFaceMatrices(coords, coords_mid, matrices, i, count, faceRows,
                                                            faceImageWidthD, faceImageHeightD, landmarks);
                                                }
                                                // Only face 0 fills the FacePoints2 vectors; they
                                                // are static, so every filter that reads them sees
                                                // the first face.
                                                if (i == 0) {
                                                    FacePoints2.vecAe[0] = landmarks[i * 212 + 52];
                                                    FacePoints2.vecAe[1] = landmarks[i * 212 + 52 + 1];
                                                    FacePoints2.vecAf[0] = landmarks[i * 212 + 32];
                                                    FacePoints2.vecAf[1] = landmarks[i * 212
                                                            + 32 + 1];
                                                    FacePoints2.vecAg[0] = landmarks[i * 212 + 12];
                                                    FacePoints2.vecAg[1] = landmarks[i * 212
                                                            + 12 + 1];
                                                    FacePoints2.vecAh[0] = landmarks[i * 212 + 92];
                                                    FacePoints2.vecAh[1] = landmarks[i * 212
                                                            + 92 + 1];
                                                    FacePoints2.vecAi[0] = landmarks[i * 212 + 210];
                                                    FacePoints2.vecAi[1] = landmarks[i * 212
                                                            + 210 + 1];
                                                    FacePoints2.vecAj[0] = landmarks[i * 212 + 208];
                                                    FacePoints2.vecAj[1] = landmarks[i * 212
                                                            + 208 + 1];
                                                    FacePoints2.vecAk[0] = landmarks[i * 212 + 42];
                                                    FacePoints2.vecAk[1] = landmarks[i * 212
                                                            + 42 + 1];
                                                    FacePoints2.vecAl[0] = landmarks[i * 212 + 22];
                                                    FacePoints2.vecAl[1] = landmarks[i * 212
                                                            + 22 + 1];
                                                    FacePoints2.vecAm[0] = landmarks[i * 212 + 34];
                                                    FacePoints2.vecAm[1] = landmarks[i * 212
                                                            + 34 + 1];
                                                    FacePoints2.vecAn[0] = landmarks[i * 212 + 30];
                                                    FacePoints2.vecAn[1] = landmarks[i * 212
                                                            + 30 + 1];
                                                }

                                                // Grids are filled for at most gridFaceCount faces,
                                                // matching how the grid arrays were sized.
                                                if (extraLandmarks && i < gridFaceCount) {

                                                    // computeStickerCorners returns five points (four
                                                    // corners and a center), computeAfPoints two and
                                                    // computeBoundingPoints four; the codes 301-305,
                                                    // 401-402 and 501-504 below take them in that order.
                                                    List<PointF> listC = computeStickerCorners(new PointF( ( landmarks[i*212 + 90] +  landmarks[i*212 + 92]) / 2,
                                                                ( landmarks[i*212 + 91] +  landmarks[i*212 + 93]) / 2), new PointF(landmarks[i*212 + 32] , landmarks[i*212  + 32 + 1]),
                                                                    new PointF(landmarks[i*212 + 62] , landmarks[i*212 + 62+1]), new PointF(landmarks[i*212 + 2] , landmarks[i*212 + 2 + 1]));
                                                    List<PointF> listE = computeAfPoints(new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]), new PointF(landmarks[i*212 + 32] , landmarks[i*212  + 32 + 1]),
                                                                    new PointF(landmarks[i*212 + 178] , landmarks[i*212 + 178+1]), new PointF(landmarks[i*212 + 170] , landmarks[i*212 + 170 + 1]));
                                                    List<PointF> listH = computeBoundingPoints(new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]), new PointF(landmarks[i*212 + 98] , landmarks[i*212 + 98+1]),
                                                                    new PointF(landmarks[i*212 + 82] , landmarks[i*212 + 82+1]), new PointF(landmarks[i*212 + 68] , landmarks[i*212 + 68 + 1]));

                                                    // index values 300+ stand for computed points, the rest are landmark indices
                                                    for (int k = 0; k < FacePoints2.emptyIndicesB.length; k++) {
                                                        if (FacePoints2.emptyIndicesB[k] == 300) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = landmarks[i*212 + 86];
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = landmarks[i*212 + 86 + 1];
                                                        } else if (FacePoints2.emptyIndicesB[k] == 301) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = listC.get(0).x;
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = listC.get(0).y;
                                                        } else if (FacePoints2.emptyIndicesB[k] == 302) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = listC.get(1).x;
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = listC.get(1).y;
                                                        } else if (FacePoints2.emptyIndicesB[k] == 303) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = listC.get(2).x;
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = listC.get(2).y;
                                                        } else if (FacePoints2.emptyIndicesB[k] == 304) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = listC.get(3).x;
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = listC.get(3).y;
                                                        } else if (FacePoints2.emptyIndicesB[k] == 305) {
                                                            grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = listC.get(4).x;
                                                            grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = listC.get(4).y;
                                                        } else {
                                                            // The front camera reads the landmark number from
                                                            // the B table; the back camera takes the same slot's
                                                            // number from the A table. The other sets pair E
                                                            // with D and H with G the same way.
                                                            if (frontCamera) {
                                                                grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = landmarks[ FacePoints2.emptyIndicesB[k]*2+i*212];
                                                                grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = landmarks[ FacePoints2.emptyIndicesB[k]*2+1+i*212];
                                                            } else {
                                                                grid[k*2+FacePoints2.emptyIndicesB.length*2*i] = landmarks[ FacePoints2.emptyIndicesA[k]*2+i*212];
                                                                grid[k*2+1+FacePoints2.emptyIndicesB.length*2*i] = landmarks[ FacePoints2.emptyIndicesA[k]*2+1+i*212];
                                                            }

                                                        }

                                                    }

                                                    for (int k = 0; k < FacePoints2.emptyIndicesE.length; k++) {
                                                        if (FacePoints2.emptyIndicesE[k] == 401) {
                                                            faces2[k*2+FacePoints2.emptyIndicesE.length*2*i] = listE.get(0).x;
                                                            faces2[k*2+1+FacePoints2.emptyIndicesE.length*2*i] = listE.get(0).y;
                                                        } else if (FacePoints2.emptyIndicesE[k] == 402) {
                                                            faces2[k*2+FacePoints2.emptyIndicesE.length*2*i] = listE.get(1).x;
                                                            faces2[k*2+1+FacePoints2.emptyIndicesE.length*2*i] = listE.get(1).y;
                                                        } else {
                                                            if (frontCamera) {
                                                                faces2[k*2+FacePoints2.emptyIndicesE.length*2*i] = landmarks[FacePoints2.emptyIndicesE[k]*2+i*212];
                                                                faces2[k*2+1+FacePoints2.emptyIndicesE.length*2*i] = landmarks[ FacePoints2.emptyIndicesE[k]*2+1+i*212];
                                                            } else {
                                                                faces2[k*2+FacePoints2.emptyIndicesE.length*2*i] = landmarks[ FacePoints2.emptyIndicesD[k]*2+i*212];
                                                                faces2[k*2+1+FacePoints2.emptyIndicesE.length*2*i] = landmarks[FacePoints2.emptyIndicesD[k]*2+1+i*212];
                                                            }
                                                        }
                                                    }

                                                    for (int k = 0; k < FacePoints2.emptyIndicesH.length; k++) {
                                                        if (FacePoints2.emptyIndicesH[k] == 501) {
                                                            faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = listH.get(0).x;
                                                            faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = listH.get(0).y;
                                                        } else if (FacePoints2.emptyIndicesH[k] == 502) {
                                                            faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = listH.get(1).x;
                                                            faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = listH.get(1).y;
                                                        } else if (FacePoints2.emptyIndicesH[k] == 503) {
                                                            faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = listH.get(2).x;
                                                            faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = listH.get(2).y;
                                                        } else if (FacePoints2.emptyIndicesH[k] == 504) {
                                                            faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = listH.get(3).x;
                                                            faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = listH.get(3).y;
                                                        } else {
                                                            if (frontCamera) {
                                                                faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = landmarks[ FacePoints2.emptyIndicesH[k]*2+i*212];
                                                                faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = landmarks[ FacePoints2.emptyIndicesH[k]*2+1+i*212];
                                                            } else {
                                                                faces3[k*2+FacePoints2.emptyIndicesH.length*2*i] = landmarks[ FacePoints2.emptyIndicesG[k]*2+i*212];
                                                                faces3[k*2+1+FacePoints2.emptyIndicesH.length*2*i] = landmarks[FacePoints2.emptyIndicesG[k]*2+1+i*212];
                                                            }
                                                        }
                                                    }
                                                    // Normalization runs per face right after that
                                                    // face's block is filled, with gridFaceCount as the face total.
                                                    normalizeCoordsEven(grid, grid_mid, i, gridFaceCount);
                                                    normalizeCoordsEven(faces2, faces2_mid, i, gridFaceCount);
                                                    normalizeCoordsEven(faces3, faces3_mid, i, gridFaceCount);
                                                }
                                                
                                                // tempQuad1 holds face 0's landmarks 105 and 104
                                                // (offsets 210 and 208), which beautyFilter receives
                                                // as its face below.
                                                if (i == 0 ) {
                                                    FacePoints2.tempQuad1[0] = landmarks[i*212 + 210];
                                                    FacePoints2.tempQuad1[1] = landmarks[i*212 + 210 + 1];
                                                    FacePoints2.tempQuad1[2] = landmarks[i*212 + 208];
                                                    FacePoints2.tempQuad1[3] = landmarks[i*212 + 208 + 1];
                                                }
                                            }

                                    // The slim filter is built lazily, from an asset shader and an
                                    // index file, on the first frame with a face; the chain is
                                    // then rebuilt so the filter joins it, and later frames only
                                    // move its points.
                                    if (count > 0) {
                                        if (faceLocationFilter == null) {
                                            String slimShader = TextResourceReader.readAssetText(getApplicationContext(),
                                                    "slim/slimface_fragment_shader.glsl");
                                            String slimParamsJson = TextResourceReader.readAssetText(getApplicationContext(),
                                                    "slim/slimface_params.txt");
                                            // The index file is JSON read by fastjson into
                                            // FacePointsIndexParam; the length of its point index
                                            // array sets how many locations the filter holds.
                                            FacePointsIndexParam indexParam = JSON.parseObject(slimParamsJson,
                                                    FacePointsIndexParam.class);
                                            slimPointIndexes = indexParam.getPointindexarray();
                                            faceLocationFilter = new FaceLocationFilter(slimShader, slimPointIndexes.length);
                                            faceLocationFilter.setRatio(0.4f);
                                            Log.i("nilobug", "slimFaceFilter == null  new slimFaceFilter");
                                            updateFilterChain();
                                        }

                                        for(int j = 0 ;j< slimPointIndexes.length;j++){
                                            // Slim locations are face 0's landmarks as mapped
                                            // above for orientation and facing, y turned up for
                                            // the texture.
                                            float tx = landmarks[slimPointIndexes[j] * 2];
                                            float ty = 1 - landmarks[slimPointIndexes[j] * 2 + 1];
                                            faceLocationFilter.setLocation(j, new float[]{tx, ty});
                                            Log.i("nilobug", "slimFaceFilter for j:"+j +"  x:"+tx+" y:"+ty);
                                        }
                                    }

                                    // beautyFilter follows the same lazy pattern and is given
                                    // gridFaceCount, at most 2, as its face count on every frame.
                                    if(count > 0)
                                    {
                                        if(beautyFilter == null)
                                        {
                                            beautyFilter = new FaceEyeScaleFilter();
                                            beautyFilter.setFaceSize(gridFaceCount);
                                            beautyFilter.setFaceOne(FacePoints2.tempQuad1);
                                            updateFilterChain();
                                        }
                                        beautyFilter.setFaceSize(gridFaceCount);
                                        beautyFilter.setFaceOne(FacePoints2.tempQuad1);
                                    }

                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

            // Receives the capture's ARGB pixels at width by height. A torch lit for the capture
            // is switched off first. With the single-rectangle border one bitmap is built and goes
            // straight to onCameraBitmap; any other border collects the shots for a collage.
            @Override
            public void onFrameCaptured(int[] pixels, int width, int height) {
                if (isTorchEnabled) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    cameraManager.setFlashMode(flashMode);
                }

                StickerCameraActivity.this.captureWidth = width;
                StickerCameraActivity.this.captureHeight = height;
                // Multi-photo borders collect one pixel array per shot. shotCount counts shots
                // taken so far and is compared with the border's photo count.
                if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
                    // Shots left from a finished collage (its save failed) make way for a new one.
                    if (shotCount >= borderInfo.getPhotoNum()) {
                        shotCount = 0;
                        capturedPixels.clear();
                    }
                    capturedPixels.add(pixels);
                    shotCount += 1;
                    Log.i("nilop", "now currentPhotoNum：" + shotCount);
                    // 收集到borderInfo.getPhotoNum()张照片
                    if (shotCount == borderInfo.getPhotoNum()) {
                        // Composition runs on a new thread: cropFrameBitmap crops each shot in
                        // order, allocates capturedBitmap on the first and draws each into its
                        // cell through drawFrame. Mirroring and vignette are applied to the
                        // finished collage, and onCameraBitmap is then called from this thread as
                        // well.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("nilop", "currentPhotoNum：" + shotCount);
                                for (int i = 0; i < borderInfo.getPhotoNum(); i++) {
                                    int[] pixels = capturedPixels.get(i);
                                    cropFrameBitmap(pixels, i + 1, captureWidth, captureHeight);
                                }
                                // A frontmirror setting of "close" mirrors the picture
                                // horizontally with flipBitmap(bitmap, false); a vignette, when
                                // on, is baked into the saved picture through InstaFilterUtil.
                                if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                                    Bitmap bitmap = StickerCameraActivity.this.flipBitmap(capturedBitmap, false);
                                    // The source is recycled only once a distinct flipped copy
                                    // exists, since createBitmap may hand back the same object.
                                    if (capturedBitmap != null && capturedBitmap != bitmap
                                            && !bitmap.isRecycled()) {
                                        capturedBitmap.recycle();
                                        capturedBitmap = null;
                                    }
                                    if (isVignetteOn) {
                                        Bitmap afterfilter = InstaFilterUtil.filterBitmap(bitmap, new GPUImageVignetteFilter());
                                        if (bitmap != null && bitmap != afterfilter && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        capturedBitmap = afterfilter;
                                        onCameraBitmap(capturedBitmap);
                                    } else {
                                        capturedBitmap = bitmap;
                                        onCameraBitmap(capturedBitmap);
                                    }
                                } else if (isVignetteOn) {
                                    Bitmap afterfilter = InstaFilterUtil.filterBitmap(capturedBitmap,
                                            new GPUImageVignetteFilter());
                                    if (capturedBitmap != null && capturedBitmap != afterfilter
                                            && !capturedBitmap.isRecycled()) {
                                        capturedBitmap.recycle();
                                        capturedBitmap = null;
                                    }
                                    onCameraBitmap(afterfilter);
                                } else {
                                    onCameraBitmap(capturedBitmap);
                                }
                            }
                        }).start();
                        
                    } else {
                        // Not the last shot yet: message 22616 prepares the next cell and restarts
                        // the preview.
                        uiHandler.sendEmptyMessage(22616);
                    }
                } else {
                    // Single shot: the pixels become one ARGB_8888 bitmap of the capture size.
                    Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                    Log.i("nilobb", "preview_bitmap_result  w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
                    if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                        Bitmap flipped = flipBitmap(bitmap, false);
                        if (bitmap != null && bitmap != flipped && !flipped.isRecycled()) {
                            bitmap.recycle();
                            onCameraBitmap(flipped);
                        }
                    } else {

                        onCameraBitmap(bitmap);
                    }
                }

            }
        });

        // A single-thread executor, so record loops from successive presses run one after another
        // and never together.
        executor = Executors.newSingleThreadExecutor();
        progressView = (CircularProgressView) findViewById(R.id.mCapture);
        // The ring's total equals maxRecordMillis, so the progress values are elapsed ms.
        progressView.setTotal((int) maxRecordMillis);
        progressView.setmNormalColor(0x33FFFFFF);
        progressView.setmSecondColor(0xFFFFFFFF);
        progressView.setmVideoProcessColor(0xFFF67B92);
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The preview size is chosen for the current ratio on every press, before
                        // it is known whether the press becomes a photo or a video.
                        previewSize = findPreviewSize(screenWidth);
                        // Video needs API 18 and a supported preview size; otherwise a press can
                        // only take a photo.
                        if (highApi && previewSize != null) {
                            longPressPending = true;
                            // a press held longer than 800 ms starts video recording
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Recording is also skipped while a border layout is chosen.
                                    if (longPressPending && !borderLayoutChosen) {
                                        uiHandler.sendEmptyMessage(25957);
                                        // The video file is created only when recording begins:
                                        // createOutputFile(2) names it VID_ with a date-time stamp
                                        // and .mp4 inside the app's folder under Pictures.
                                        videoFile = createOutputFile(2);
                                        videoPath = videoFile.getPath();
                                        // isRecording is false at this point, so toggleRecording
                                        // starts the recorder; the ring's loop starts through
                                        // videoStartTask on the UI thread.
                                        toggleRecording();
                                        recordStartTime = System.currentTimeMillis();
                                        progressView.post(videoStartTask);
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Three release cases. Recording that has started long enough is stopped
                        // and saved through onVideoRecorded. No recording at all means a photo
                        // is taken. Recording begun but too short is stopped and its pending start
                        // task removed, without saving.
                        if (longRecordStarted) {
                            Log.i("nilov", "已经进入视频的录制，且已经录制过1S以上了");
                            longPressPending = false;
                            uiHandler.sendEmptyMessage(26214);
                            progressView.removeCallbacks(videoStartTask);
                            onVideoRecorded("record_video");
                        } else if (!isRecording) {
                            Log.i("nilov", "没有进入视频录制");
                            longPressPending = false;
                            disableCameraBorder();

                            // Photo path: a countdown, a torch delay or an immediate capture with
                            // the white light effect. Each branch disables the shutter until
                            // reloadCamera or the next-shot message enables it again.
                            if (countdownSeconds != 0) {
                                progressView.setEnabled(false);
                                startCountdown();
                            } else if (isTorchEnabled) {
                                progressView.setEnabled(false);
                                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                                cameraManager.setFlashMode(flashMode);
                                new Thread(delayedStartTask).start();
                            } else {
                                progressView.setEnabled(false);
                                lightFlashView.setVisibility(View.VISIBLE);
                                lightFlashView.startLight();
                                enableCamera();
                            }

                        } else {
                            Log.i("nilov", "已经进入视频的录制，但录制时间没到1S以上");
                            longPressPending = false;
                            uiHandler.sendEmptyMessage(26214);

                            progressView.removeCallbacks(videoStartTask);

                        }
                        break;
                }
                return false;
            }
        });
        cameraHelper = new StickerHolder(getApplicationContext());
        cameraManager = new CameraController(this, cameraHelper, stickerImage);
        cameraManager.setCameraEventListener(new CameraController.CameraEventListener() {
            @Override
            public void onCameraEvent() {
                uiHandler.sendEmptyMessage(14720);
            }
        });

        // The toolbar state icons must be loaded before the views below show them and before
        // onResume reads them.
        loadBitmaps();

        // top bar back layout
        topbarBackLayout = findViewById(R.id.ly_camera_topbar_back);
        // The back button leads to the result screen through openShareActivity2, as does the Back
        // key outside a countdown.
        topbarBackLayout.setOnClickListener(new MenuClickListener());
        backButton = (ImageView) findViewById(R.id.img_camera_topbar_back);

        // top bar album layout
        topbarAlbumLayout =
                findViewById(R.id.ly_camera_topbar_album);
        topbarAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumClicked();
            }
        });

        // top bar ratio layout
        topbarRatioLayout = findViewById(R.id.ly_camera_topbar_radio);
        topbarRatioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatioPopup(v);
            }
        });

        albumButton = (ImageView) findViewById(R.id.img_camera_topbar_album);

        ratioIcon = (ImageView) findViewById(R.id.img_camera_topbar_radio);

        // top bar more layout
        topbarMoreLayout = findViewById(R.id.ly_camera_topbar_more);
        topbarMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolsPopup(v);
            }
        });
        moreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);

        // top bar switch layout
        topbarSwitchLayout = findViewById(R.id.ly_camera_topbar_switch);
        topbarSwitchLayout.setOnClickListener(new CameraSwitchClickListener());
        switchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        // camera tools popup
        cameraTools = new CameraToolsView(this);
        // The tools popup content is built once; its buttons are wired here and the panel is shown
        // later by showToolsPopup.
        flashButton = cameraTools.flashLayout;
        flashButton.setOnClickListener(new FlashClickListener());
        flashIcon = cameraTools.flashIcon;

        beautyToggleButton = cameraTools.beautyLayout;
        beautyToggleButton.setOnClickListener(new BeautyToggleListener());
        beautyIcon = cameraTools.beautyIcon;
        // While highMemory is false, the beauty toggle starts greyed out (text alpha 0x4C, about
        // 30%) and not clickable.
        if (!highMemory) {
            beautyIcon.setImageBitmap(beautyOffBitmap);
            cameraTools.beautyText.setTextColor(0x4CFFFFFF);
            beautyToggleButton.setClickable(false);
        }

        countdownButton = cameraTools.countdownLayout;
        countdownButton.setOnClickListener(new CountdownClickListener());
        countdownView = cameraTools.countdownIcon;

        vignetteButton = cameraTools.vignetteLayout;
        vignetteButton.setOnClickListener(new VignetteClickListener());
        vignetteIcon = cameraTools.vignetteIcon;

        gridLineButton = cameraTools.gridLineLayout;
        gridLineButton.setOnClickListener(new GridLineClickListener());
        gridIcon = cameraTools.gridLineIcon;

        tapModeButton = cameraTools.tapModeLayout;
        tapModeButton.setOnClickListener(new TapModeClickListener());
        focusIcon = cameraTools.tapModeIcon;

        settingButton = cameraTools.settingLayout;
        settingButton.setOnClickListener(new SettingClickListener());

        // frameContainer holds whichever bottom bar is open; bottomBar2 is the regular bottom
        // toolbar, hidden while such a bar shows.
        frameContainer = (FrameLayout) findViewById(R.id.toolbar);
        bottomBar2 = (LinearLayout) findViewById(R.id.bottom_tool);
        borderTopAnim = (ImageView) findViewById(R.id.camera_border_top_anim);
        borderButton = (ImageView) findViewById(R.id.camera_border);
        borderButton.setOnClickListener(new BorderClickListener());

        // The select-photo button opens the edit activity with the preview and share class names
        // and closes the camera.
        View cameraAlbumButton = findViewById(R.id.camera_select_photo);
        cameraAlbumButton.setOnClickListener(new ShareNavigateListener());

        View cameraFilterButton = findViewById(R.id.camera_filter);
        cameraFilterButton.setOnClickListener(new BottomFilterClickListener());
        effectIcon = (ImageView) findViewById(R.id.camera_filter);

        View cameraRandom = findViewById(R.id.camera_random_filter);
        cameraRandom.setOnClickListener(new RandomFilterClickListener());

        filterSampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // When a collage interval countdown ends, the next shot is taken like a shutter release,
        // with the torch delay if the torch is armed.
        circleTimer.setCircleTimerOver(new CircleTimer.OverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);
                if (isTorchEnabled) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    cameraManager.setFlashMode(flashMode);
                    new Thread(delayedStartTask).start();
                } else {
                    lightFlashView.setVisibility(View.VISIBLE);
                    lightFlashView.startLight();
                    enableCamera();
                }
            }
        });

        adjustImageLayout = (FrameLayout) findViewById(R.id.camera_adjust_img_ly);
        adjustImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdjustPopup();
            }
        });

        borderContainer = (FrameLayout) findViewById(R.id.frameTable);
        bottomContainer = (FrameLayout) findViewById(R.id.toolbar_container);

        lightFlashView = (TakePictureLightView) findViewById(R.id.lightView);
        countDownView = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownView.setFinishLintener(new CountDownTimerView.CountDownFinishListener() {
        });
        messageView = (ShowMessage) findViewById(R.id.show_message);

        // filterBar is not built here; the theme-2 filter bar is created on demand in
        // showFilterBar.
        filterBar = null;
        // layoutCameraViews needs bottomBar2, which was found above.
        layoutCameraViews();

        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);

        borderAnimLayout = (FrameLayout) findViewById(R.id.ly_camera_border_anim);
        cameraRadioView = new CameraRadioView(this);
        // Items named radio_16_9, radio_4_3 and radio_1_1 switch the ratio; every other item is a
        // border, chosen by its position in the picker.
        cameraRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, BMWBImageRes res) {
                // The ratio switches and selectBorder set the border type of what is picked.
                borderAnimLayout.setVisibility(View.GONE);
                String resName = res.getName();
                switch (resName) {
                case "radio_16_9":
                    switchToFullscreen();
                    break;
                case "radio_4_3":
                    switchTo43Ratio();
                    break;
                case "radio_1_1":
                    switchToSquareRatio();
                    break;
                default:
                    selectBorder(pos);
                    break;
                }
            }
        });

        beautyButton2 = (MyImageView) findViewById(R.id.btn_bottom_beauty);
        beautyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBeautyBar();
            }
        });

        filterHintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);
    }

    View wbIncandescentView;

    private Bitmap vignetteOnBitmap;

    private Bitmap vignetteOffBitmap;

    private PopupWindow borderPopupWindow;

    private Bitmap countdownOffBitmap;

    private Bitmap gridOnBitmap;

    private Bitmap gridOffBitmap;

    private int tipsMinOffset;

    private int bottomOffset;

    private int filterBarOffset;

    private Bitmap focusOnBitmap;

    private Bitmap focusOffBitmap;

    private Bitmap hdrOnBitmap;

    private Bitmap hdrOffBitmap;

    private Bitmap beautyOnBitmap;

    private Bitmap beautyForbidBitmap;

    private Bitmap steadyOnBitmap;

    private Bitmap steadyOffBitmap;

    private Bitmap flashAutoBitmap;

    private Bitmap flashOnBitmap;

    private Bitmap flashOffBitmap;

    private Bitmap flashTorchBitmap;

    private Bitmap brightnessBitmap;
    private Bitmap brightnessOffBitmap;

    private Bitmap countdownThreeBitmap;

    private Bitmap countdownFiveBitmap;

    private Bitmap countdownSevenBitmap;

    private Bitmap intervalOffBitmap;

    private Bitmap intervalTwoBitmap;

    private Bitmap intervalFourBitmap;

    private Bitmap frameOnBitmap;

    private Bitmap frameOffBitmap;

    /**
     * Rebuilt for the current frameShape before its list is read; list positions are border
     * choices.
     */
    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderList;

    /**
     * Pinch threshold set by zoomBy: previewWidth / 30 pixels of accumulated finger distance, for
     * example 36 on a 1080-pixel-wide screen.
     */
    private double zoomRatio;
    private int contentHeight;
    private boolean darkTheme = false;
    private int filterIndex = 0;
    protected int barHeight;
    protected int animOffset = 0;
    /**
     * A filter pick sets filterChanged with filterMode 1, so updateFilterChain swaps only that
     * filter in place; mode 2 targets downstreamFilter. Any other call rebuilds the whole chain.
     */
    private boolean filterChanged = false;
    private int filterMode = -1;
    String pendingText = "";

    /**
     * Created once and always added first to the chain, ahead of the chosen filter.
     */
    GPUImageCameraDrawerFilter cameraDrawerFilter = null;
    int drawerIndex = 0;

    /**
     * 边框是否启用
     */
    private boolean frameEnabled = false;
    /**
     * Tap mode turns autoFocus off, so a tap on the preview takes a picture instead of focusing;
     * both are stored through CameraSettings.setRecording.
     */
    private boolean isTapMode = false;
    private boolean autoFocus = true;
    private boolean filterLocked = false;
    private boolean stickerBarShown = false;
    private boolean filterBarShown = false;
    private boolean beautyBarShown = false;
    private int zoomLevel = 0;               // 当前缩放级别
    private double zoomAccumulator = 0.0;    // 手势滑动距离累积
    private boolean faceFound = false;
    /**
     * Plays the system shutter click on each capture unless the setting mutes it; onDestroy
     * releases it.
     */
    private final MediaActionSound shutterSound = new MediaActionSound();

    /** 使能相机入口 */
    private void enableCamera() {
        // The controls are disabled before the static border flag is set; as a static field the
        // flag is shared by every instance of this activity.
        disableControls();
        // The shutter sounds unless the camera setting turned it off.
        if (!"close".equals(shutterSoundSetting)) {
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        drawBorderFlag = true;
    }

    /**
     * 选择边框
     */
    private void selectBorder(int which) {
        // Borders are shown in the square layout, so any other ratio switches to square first;
        // switchToSquareRatio also sets frameShape to SQUARE, and that shape's list is the one
        // indexed below.
        if (aspectMode != 2) {
            switchToSquareRatio();
        }
        // The picker's first three positions are the ratio items, so position 3 is entry 0 of the
        // border list.
        int realId = which - 3;
        frameBorderManager = new FSFrameBorderManager(frameShape);
        frameBorderList = frameBorderManager.getFrameBorderList();
        FSFrameBorderRes frameBorderRes = frameBorderList.get(realId);
        borderType = frameBorderRes.getBorderType();
        // The border's own ratio replaces aspectRatio, so updateShadeLayout masks the preview to
        // the shape of that border's cell.
        aspectRatio = frameBorderRes.getRatio();

        CameraSettings.setAspectRatio(aspectRatio);

        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            updateShadeLayout();
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            updateShadeLayout();
        }
        if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            borderLayoutChosen = true;
        } else {
            borderLayoutChosen = false;
        }

        // borderInfo turns the border type into a layout index. Index 1 is the plain
        // single-picture layout: it clears the border overlay and leaves frameEnabled off.
        borderInfo.update(previewWidth, previewHeight, borderType);
        CameraSettings.setBorderType(borderType);
        clearTopAnimation(borderInfo.getIndex());

        if (borderInfo.getIndex() == 1) {
            borderContainer.removeAllViews();
            setFrameViewBackground(borderInfo.getIndex(), 1);
            frameEnabled = false;
        } else {
            setFrameViewBackground(borderInfo.getIndex(), 1);
            frameEnabled = true;
        }

        CameraSettings.setEnabled(frameEnabled);

        borderAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示宽高比弹窗
     */
    private void showRatioPopup(View parent) {
        // The same borderPopupWindow field serves the ratio, tools and border popups, so opening
        // one dismisses any other first.
        if (borderPopupWindow != null) {
            borderPopupWindow.dismiss();
            borderPopupWindow = null;
        }
        borderPopupWindow = new PopupWindow(this);
        borderPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        borderPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        borderPopupWindow.setContentView(cameraRadioView);
        borderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        borderPopupWindow.setOutsideTouchable(true);
        borderPopupWindow.setFocusable(true);
        // Drops down from the tapped top-bar item, pulled up by 10 dp so it overlaps it.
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
        borderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        borderPopupWindow.setOutsideTouchable(true);
        borderPopupWindow.setFocusable(true);
        borderPopupWindow.showAsDropDown(parent, 0, -ScreenUtils.dip2px(this, 10.0F));
    }

    /**
     * 初始化相机屏布局：计算相机区域、底部栏与主布局尺寸，并定位无人脸提示。
     */
    private void layoutCameraViews() {
        // The screen is split into quarters, three for the camera area and one for the bottom bar;
        // a 1920-pixel-high screen gives barHeight 480 and a 1440-pixel camera area.
        barHeight = ScreenUtils.getScreenHeight(this) / 4;
        contentHeight = barHeight * 3;

        // camera_content 容器尺寸
        View cameraContent = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) cameraContent.getLayoutParams();
        contentParams.width = previewWidth;
        contentParams.height = barHeight * 3;
        cameraContent.setLayoutParams(contentParams);

        // bottomBar2 容器
        FrameLayout.LayoutParams bottomBarParams = (FrameLayout.LayoutParams) bottomBar2.getLayoutParams();
        bottomBarParams.height = barHeight;
        bottomBar2.setLayoutParams(bottomBarParams);

        // 快门容器
        FrameLayout shutterContainer = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shutterContainer.getLayoutParams();
        layoutParams.height = barHeight;
        shutterContainer.setLayoutParams(layoutParams);

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
        FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        screenWidth = previewWidth;
        // mainLayout holds the 16:9 preview box at full width: 1080 wide gives 1920 high, which
        // can be taller than the camera area.
        screenHeight = (int) (previewWidth * 1.7778);
        mainLp.height = screenHeight;
        mainLp.width = screenWidth;
        mainLayout.setLayoutParams(mainLp);

        tipsMinOffset = ScreenUtils.dip2px(this, 120.0F);
        bottomOffset = barHeight;
        // filterBarOffset is where the sticker bar slides to when hidden: one bar height plus 50
        // dp.
        filterBarOffset = bottomOffset + ScreenUtils.dip2px(this, 50.0F);

        // 无人脸提示
        label = (TextView) findViewById(R.id.txt_noface_tips);
        faceHintLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        label.startAnimation(animation);
        FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) faceHintLayout.getLayoutParams();
        // The no-face hint sits 80 dp above the bottom bar.
        hintLp.bottomMargin = bottomOffset + ScreenUtils.dip2px(this, 80.0F);
    }

    /**
     * 全屏切换 — 9:16
     */
    private void switchToFullscreen() {
        // Does nothing when already at 16:9. Otherwise the light theme returns, the frame shape
        // resets to FULLSCREEN and the box grows back to full width at 16:9. The preview resize,
        // chain rebuild and redraw are deferred to the renderer's sticker-load callback.
        if (aspectMode != 0) {
            ratioIcon.setImageResource(R.drawable.img_camera_radio_fullscreen);
            applyLightTheme();
            applyLightTopIcons();
            aspectMode = 0;
            frameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
            applyFrameShape(frameShape);
            FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            screenWidth = previewWidth;
            screenHeight = (int) (previewWidth * 1.7777778F);
            mainLp.height = screenHeight;
            mainLp.width = screenWidth;
            mainLayout.setLayoutParams(mainLp);
            stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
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

        // From 16:9 (aspectMode 0) the box shrinks to 3:4 inside the camera area; from square
        // (mode 2) only the frame shape changes, because both use the same 3:4 box.
        if (aspectMode != 1) {
            ratioIcon.setImageResource(R.drawable.img_camera_radio_4_3);
            applyDarkTheme();
            applyLightTopIcons();
            frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
            if (aspectMode > 0) {
                aspectMode = 1;
                applyFrameShape(frameShape);
            } else {
                aspectMode = 1;
                FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                // If the screen is wider than a 3:4 box at the camera area's full height, the box
                // takes that height and is centered sideways; otherwise it takes the full width
                // and is centered vertically. On a 1080x2340 screen the camera area is 1755 high
                // and 1755 * 3 / 4 = 1316, so the box is 1080x1440 with a topMargin of 157.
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
    }

    /**
     * 1:1 方形切换
     */
    private void switchToSquareRatio() {
        // Unlike the other switches this runs even when already square. The preview box is the
        // same 3:4 box as in switchTo43Ratio; the square look comes from the shades that
        // applyFrameShape draws with aspectRatio 1.
        ratioIcon.setImageResource(R.drawable.img_camera_radio_square);
        applyDarkTheme();
        applyDarkTopIcons();
        frameShape = FSFrameBorderManager.FrameShape.SQUARE;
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
        // Dark icons for a 3:4 or square preview; while the filter bar is open the ring keeps the
        // white colours that bar set.
        darkTheme = true;
        if (!filterBarShown) {
            progressView.setmNormalColor(0x335F5259);
            progressView.setmSecondColor(0xFF5F5259);
        }
        effectIcon.setImageResource(R.drawable.xml_camera_bottombar_filter_black);
        beautyButton2.setImageResource(R.drawable.xml_camera_bottombar_beauty_black);
    }

    /**
     * 浅色主题
     */
    private void applyLightTheme() {
        darkTheme = false;
        progressView.setmNormalColor(0x33FFFFFF);
        progressView.setmSecondColor(0xFFFFFFFF);
        effectIcon.setImageResource(R.drawable.xml_camera_bottombar_filter);
        beautyButton2.setImageResource(R.drawable.xml_camera_bottombar_beauty);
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
        // filter true smooths the flip; the source bitmap is left for the caller to recycle.
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.postScale(1.0F, -1.0F);
        } else {
            matrix.postScale(-1.0F, 1.0F);
        }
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
        // Slides whichever bottom bar is open down out of view and scales the shutter ring back
        // from 0.6 to 1.2 while isCapturing, else to 1.0; animateTranslation's end listener
        // releases the filter bars.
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
                animateTranslation(stickerBar, 0.0F, filterBarOffset, animDuration);
                float scale = isCapturing ? 1.2f : 1.0f;
                animateProgressView(0.6f, scale, ScreenUtils.dip2px(this, 50.0F), 0.0F);
                bottomBar2.setVisibility(View.VISIBLE);
                // On the dark theme the ring becomes a black outline on a transparent fill.
                if (darkTheme) {
                    progressView.setmNormalColor(0x00FFFFFF);
                    progressView.setmSecondColor(0xFF000000);
                }
            }
        }

        if (filterBarTheme2 != null) {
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

    /**
     * point is in camera focus-area units, -1000..1000 on both axes, as returned by toCameraPoint.
     * Returns false when there is no controller, the parameters cannot be read or set, or the
     * device supports no focus areas; before Ice Cream Sandwich it returns true without changing
     * anything.
     */
    protected boolean focusAt(Point point) {
        if (cameraManager == null) return false;
        Camera.Parameters params;
        try {
            params = cameraManager.camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int maxAreas = params.getMaxNumFocusAreas();
            if (maxAreas <= 0) return false;

            Log.i("LibStickerCamera", "onCameraFocus:" + point.x + "," + point.y);

            // 以触点为中心取 600x600 的对焦区域，限制在相机坐标 [-1000, 1000] 内
            List<Camera.Area> focusAreas = new ArrayList<>();
            // For a point at (900, 100) the area is (600, -200, 1000, 400); only left and top are
            // clamped at -1000 and only right and bottom at 1000.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            // Camera.Area weights range from 1 to 1000; with a single area the weight has no
            // relative effect.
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
        // Without autofocus, that is in tap mode, a tap takes a picture at once with the white
        // light effect; otherwise it focuses at the tapped point and closes any open bottom bar.
        if (!autoFocus) {
            lightFlashView.setVisibility(View.VISIBLE);
            lightFlashView.startLight();
            enableCamera();
        } else {
            focusAt(toCameraPoint(event.getX(), event.getY()));
            hideBottomPanels(false);
        }
    }

    /**
     * A point of the preview in the camera's focus-area terms: -1000..1000 across its field of
     * view, before the display's turn and the front camera's mirror.
     */
    private Point toCameraPoint(float x, float y) {
        // The forward matrix mirrors, rotates, scales 2000 units to the view size and moves the
        // origin to the view center; inverting it maps a touch back. For a back camera at rotation
        // 0 on a 1080x1920 view, the center (540, 960) maps to (0, 0) and the top-left corner to
        // (-1000, -1000).
        Matrix matrix = new Matrix();
        matrix.setScale(frontCamera ? -1 : 1, 1);
        matrix.postRotate(cameraRotation);
        matrix.postScale(focusRect.getWidth() / 2000f, focusRect.getHeight() / 2000f);
        matrix.postTranslate(focusRect.getWidth() / 2f, focusRect.getHeight() / 2f);
        matrix.invert(matrix);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new Point(Math.round(point[0]), Math.round(point[1]));
    }

    /**
     * 缩放：滑动距离累积超过预览宽度的 1/30 时，缩放级别变化 2 级
     *
     * @param scaleFactor 手势滑动距离增量
     */
    @Override
    public void zoomBy(double scaleFactor) {
        // Every crossing of the threshold moves two zoom steps and resets the accumulator, so a
        // long pinch zooms in repeated steps. Going below 0 is ignored. Going above the maximum
        // sets the camera to maxZoom but leaves zoomLevel: with maxZoom 30 and zoomLevel 29, +2
        // would be 31, so zoom becomes 30 while zoomLevel stays 29.
        if (cameraManager.camera != null) {
            Camera.Parameters params = cameraManager.camera.getParameters();
            int maxZoom = params.getMaxZoom();
            if (params.isZoomSupported()) {
                zoomRatio = previewWidth / 30.0f;
                int dir;
                dir = 0;
                zoomAccumulator += scaleFactor;
                if (zoomAccumulator > zoomRatio) {
                    dir = 2;
                    zoomAccumulator = 0.0f;
                }
                if (zoomAccumulator < -zoomRatio) {
                    dir = -2;
                    zoomAccumulator = 0.0f;
                }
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

        // A swipe picks the next filter (when not a left swipe) or the previous one in
        // FilterBarData's list, wrapping at both ends: with 15 filters, index 14 goes to 0 and 0
        // goes back to 14. Swipes are ignored while filterLocked is set after a camera switch.
        if (filterLocked) {

        } else {
            List<FilterRes> filters = FilterBarData.getInstance(StickerCameraActivity.this.getApplicationContext()).getFilterList();
            if (!isLeftSwipe) {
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
            FilterRes fd = filters.get(filterIndex);
            if (fd != null) {
                currentFilterType = fd.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(fd.getName());
                filterName = fd.getName();
                // "Original" is matched by name and gets a plain GPUImageFilter; every other item
                // loads its ACV curve file by its manager name.
                if ("Original".equals(filterName)) {
                    currentFilter = new GPUImageFilter();
                } else {
                    currentFilter = GPUImageFilterCreator.createACVCurveFilter(getApplicationContext(), fd.getManagerName());
                }
                // filterChanged with mode 1 makes updateFilterChain replace just the previous pick
                // in the running chain.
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

        // Decodes every toolbar state icon once: the interval and frame icons through
        // decodeResource, the rest from their raw resource stream, which decodeStream does not
        // scale for screen density.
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

    private static final String LOG_TAG = "LibStickerCamera";
    View wbAutoView;
    View wbDaylightView;
    View wbFluorescentView;
    protected Bitmap cachedBitmap;
    private BitmapCache bitmapCache;
    int exposureProgress = 20;
    private boolean gridlineOn;
    int labelHalfWidth = 0;
    int seekBarWidth = 0;
    int gapLeft = 0;
    int gapTop = 0;
    private int cropX;
    private int cropY;
    private boolean hasFocusModes = false;
    private Camera.CameraInfo singleCameraInfo;
    private Bitmap faceBitmap;

    private int offsetX2 = 0; // 水平偏移量
    private int offsetY2 = 0; // 垂直偏移量
    private boolean isCountingDown = false;

    /**
     * drawFrame checks this instance flag before drawing border lines in every layout.
     */
    private boolean drawBorder = false;
    private boolean singleCamera = false;
    private boolean rotated270 = false;
    private Facepp.FaceppConfig faceConfig;
    private int minFaceSize = 100;
    private int detectInterval = 25;
    private String shutterSoundSetting;
    private boolean isVideoReady = false;

    /**
     * Returns null when decoding fails. An IOException from close is only printed, and the bitmap
     * decoded before it is still returned.
     */
    public Bitmap loadRawBitmap(int id) {
        Bitmap bitmap = null;

        try {
            InputStream in = this.getApplicationContext().getResources()
                    .openRawResource(id);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a countdown Back only cancels the countdown: the
        // shutter is free again and the key goes no further. Otherwise it goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isCountingDown && this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.isCountingDown = false;
                this.progressView.setEnabled(true);
                this.enableCameraBorder();
                return true;
            } else {
                // openShareActivity2 finishes this activity, and super then still handles the key.
                this.openShareActivity2();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void enableCameraBorder() {
        this.findViewById(R.id.camera_border).setEnabled(true);
    }

    protected void disableCameraBorder() {
        this.findViewById(R.id.camera_border).setEnabled(false);
    }

    private void restoreCameraBorder() {
        this.findViewById(R.id.camera_border).setEnabled(true);
    }

    /**
     * disableControls and enableControls switch the same six controls together; the capture paths
     * call the first before taking a picture, and the failure and reload paths call the second.
     */
    protected void disableControls() {
        this.findViewById(R.id.camera_border).setEnabled(false);
        this.topbarAlbumLayout.setEnabled(false);
        this.topbarRatioLayout.setEnabled(false);
        this.topbarMoreLayout.setEnabled(false);
        this.topbarSwitchLayout.setEnabled(false);
        this.tapModeButton.setEnabled(false);
    }

    private void enableControls() {
        this.findViewById(R.id.camera_border).setEnabled(true);
        this.topbarAlbumLayout.setEnabled(true);
        this.topbarRatioLayout.setEnabled(true);
        this.topbarMoreLayout.setEnabled(true);
        this.topbarSwitchLayout.setEnabled(true);
        this.tapModeButton.setEnabled(true);
    }

    /**
     * Maps a filter type to the name shown after resume. Several types display a different name
     * from their enum constant, and NOFILTER or any type not listed shows Original.
     */
    private String filterDisplayName(GPUFilterType gpuFilterType) {
        switch (gpuFilterType) {
        case NOFILTER:
        default:
            return "Original";
        case SURI:
            return "Grace";
        case TAYLOR:
            return "Taylor";
        case MONROE:
            return "Monroe";
        case SHIRLEY:
            return "Shirley";
        case BETTY:
            return "Betty";
        case INGRID:
            return "Ingrid";
        case GARBO:
            return "Garbo";
        case LILIANE:
            return "Marlene";
        case ALSA:
            return "Judy";
        case VIVIEN:
            return "Vivien";
        case HEPBURN:
            return "Hepburn";
        case MIHO:
            return "Joan";
        case AUDREY:
            return "Audrey";
        case SOPHIA:
            return "Sophia";
        case DOGPATCH:
            return "Dogpatch";
        case CLARENDON:
            return "Clarendon";
        }
    }

    /**
     * White 10-pixel lines for collage borders; drawFrame moves each outer line half a stroke
     * inward so all of it stays on the picture.
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10.0F);
        return paint;
    }

    /**
     * Any existing file of that name is deleted first. The bitmap is written as a JPEG at
     * quality 90. Returns null if writing fails.
     */
    public File saveBitmap(String bitName, Bitmap mBitmap) {
        Log.e(LOG_TAG, "保存图片");
        // The file goes to the root of external storage under the given name.
        File f = new File(Environment.getExternalStorageDirectory(), bitName);
        if (f.exists()) {
            f.delete();
        }
        // try-with-resources closes the stream again after the explicit close, and a second close
        // on a FileOutputStream has no effect.
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            Log.i(LOG_TAG, "已经保存");
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Polls every 50 ms on the UI thread until the controller has a camera, stopping once the
     * activity is destroyed. waitingForCamera stays true until onPause, so each resume starts only
     * one polling chain.
     */
    private void waitForCamera() {
        this.waitingForCamera = true;

        try {
            // poll until the camera manager has a camera ready
            if (this.cameraManager.getCamera() == null) {
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }

                        waitForCamera();
                    }
                }, 50L);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyShapeRatio() {
        // Shapes that test shotCount > 0 keep the current ratio when shotCount is 0, and types not
        // listed leave it untouched. For the remaining shapes, shotCount 1 picks the first ratio
        // and any other value picks the second.
        switch (this.borderType) {
        case THREE_LEFT_SQUARE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 1.0F;
                this.updateShadeLayout();
            }
            break;
        }
        case THREE_TOP_SQUARE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 1.0F;
                this.updateShadeLayout();
            }
            break;
        }
        // For example, after the first shot of FOUR_RIGHTTOP_SMALL_SQUARE shotCount is 1, so the
        // second cell's shade is 1.5 times as high as it is wide; the later cells use 1.0.
        case FOUR_RIGHTTOP_SMALL_SQUARE: {
            if (this.shotCount == 1) {
                this.aspectRatio = 1.5F;
                this.updateShadeLayout();
                break;
            }
            this.aspectRatio = 1.0F;
            this.updateShadeLayout();
            break;
        }
        case THREE_LEFTTBOTTOM_SMALL_SQUARE: {
            if (this.shotCount == 1) {
                this.aspectRatio = 0.6666667F;
                this.updateShadeLayout();
                break;
            }
            this.aspectRatio = 2.0F;
            this.updateShadeLayout();
            break;
        }
        case TWO_BOTTOM_SMALL_SQUARE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 0.33333334F;
                this.updateShadeLayout();
            }
            break;
        }
        case THREE_LEFT_RECTANGLE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 1.3333334F;
                this.updateShadeLayout();
            }
            break;
        }
        case THREE_TOP_RECTANGLE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 1.3333334F;
                this.updateShadeLayout();
            }
            break;
        }
        case FOUR_RIGHTTOP_SMALL_RECTANGLE: {
            if (this.shotCount == 1) {
                this.aspectRatio = 2.0F;
                this.updateShadeLayout();
                break;
            }
            this.aspectRatio = 1.3333334F;
            this.updateShadeLayout();
            break;
        }
        case THREE_LEFTTBOTTOM_SMALL_RECTANGLE: {
            if (this.shotCount == 1) {
                this.aspectRatio = 0.8888889F;
                this.updateShadeLayout();
                break;
            }
            this.aspectRatio = 2.6666667F;
            this.updateShadeLayout();
            break;
        }
        case TWO_BOTTOM_SMALL_RECTANGLE: {
            if (this.shotCount > 0) {
                this.aspectRatio = 0.44444445F;
                this.updateShadeLayout();
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * aspectRatio is height over width. When the box is at least as wide as its height divided by
     * the ratio, the side shades take the extra width; otherwise the top and bottom shades take
     * the extra height. At 16:9 (aspectMode 0) no shades are drawn. A 1080x1440 box with ratio 1
     * gives offsetY2 = (1440 - 1080) / 2 = 180 at top and bottom.
     */
    private void updateShadeLayout() {
        boolean isFullScreen;
        if (this.screenWidth >= (float) this.screenHeight / this.aspectRatio) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }

        this.offsetX2 = 0;
        this.offsetY2 = 0;
        if (this.aspectMode > 0) {
            if (isFullScreen) {
                this.offsetX2 = Math
                        .abs((int) (((float) this.screenWidth - (float) this.screenHeight
                                / this.aspectRatio) / 2.0F));
            } else {
                this.offsetY2 = Math
                        .abs((int) (((float) this.screenHeight - (float) this.screenWidth
                                * this.aspectRatio) / 2.0F));
            }
        }

        View leftShadeV = this.findViewById(R.id.left_shade);
        View rightShadeV = this.findViewById(R.id.right_shade);
        View topShadeV = this.findViewById(R.id.top_shade);
        View bottomShadeV = this.findViewById(R.id.bottom_shade);
        RelativeLayout.LayoutParams leftShadeParams = (RelativeLayout.LayoutParams) leftShadeV
                .getLayoutParams();
        RelativeLayout.LayoutParams rightShadeParams = (RelativeLayout.LayoutParams) rightShadeV
                .getLayoutParams();
        RelativeLayout.LayoutParams topShadeParams = (RelativeLayout.LayoutParams) topShadeV
                .getLayoutParams();
        RelativeLayout.LayoutParams bottomShadeParams = (RelativeLayout.LayoutParams) bottomShadeV
                .getLayoutParams();
        if (leftShadeParams != null && rightShadeParams != null
                && topShadeParams != null && bottomShadeParams != null) {
            leftShadeParams.width = this.offsetX2;
            rightShadeParams.width = this.offsetX2;
            topShadeParams.height = this.offsetY2;
            bottomShadeParams.height = this.offsetY2;
        }

        leftShadeV.setLayoutParams(leftShadeParams);
        rightShadeV.setLayoutParams(rightShadeParams);
        topShadeV.setLayoutParams(topShadeParams);
        bottomShadeV.setLayoutParams(bottomShadeParams);
    }

    /**
     * Reads the shutter sound, front mirror and time-stamp settings. A missing value stays null
     * and does not equal "close", so the sound plays and pictures are not mirrored.
     */
    private void loadSettings() {
        Context ctx = this.getApplicationContext();

        shutterSoundSetting = PreferenceUtil.getValue(ctx, "setting", "shutter_sound");

        frontMirrorSetting = PreferenceUtil.getValue(ctx, "setting", "frontmirror");

        timeStampSetting = PreferenceUtil.getValue(ctx, "setting", "time_stamp");
        timeFormatSetting = PreferenceUtil.getValue(ctx, "setting", "time_format");
    }

    /**
     * On each resume the ratio goes back to 16:9 and the controls are re-enabled; drawBorder
     * follows the stored isDrawBorder value and stays as it was when none is stored.
     */
    private void initCameraView() {
        this.restoreCameraBorder();
        this.enableControls();
        this.aspectRatio = 1.7777778F;
        CameraSettings.setAspectRatio(this.aspectRatio);
        // This local String shadows the static field of the same name and only holds the
        // preference value.
        String drawBorderFlag = PreferenceUtil.getValue(this.getApplicationContext(),
                "setting", "isDrawBorder");
        if (drawBorderFlag != null) {
            if ("true".equals(drawBorderFlag)) {
                this.drawBorder = true;
            } else {
                this.drawBorder = false;
            }
        }

    }

    /**
     * Reopens the camera on every resume, since onPause releases it. The steps run in order:
     * settings, facing, open, rotation and focus setup, toolbar states, camera polling, filter
     * defaults, and finally the filter chain and the background detector init.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bitmapCache = BitmapCache.getInstance();
        initCameraView();
        // borderInfo is recreated on every resume as a single rectangle whose width and height are
        // both the screen width.
        borderInfo = new FSBorderInfo();
        borderInfo.update(ScreenUtils.getScreenWidth(getApplicationContext()),
                ScreenUtils.getScreenWidth(getApplicationContext()),
                FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
        Log.i(LOG_TAG, "camera resume total1:" + Runtime.getRuntime().totalMemory());

        if (this.cameraManager == null) {
            this.closeActivity();
            return;
        } else {

            this.loadSettings();
            // The stored facing is read through CameraSettings.isAutoFocus, where true means the
            // front camera; the switch listener writes it the same way.
            if (CameraSettings.isAutoFocus()) {
                this.frontCamera = true;
                this.cameraManager.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                this.frontCamera = false;
                this.cameraManager.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            boolean cameraOpened = false;
            try {
                this.cameraManager.open(this.previewWidth, this.previewHeight);
                if (this.cameraManager.camera != null) {
                    cameraOpened = true;
                    // The front camera's image is mirrored, so its rotation is 360 minus the
                    // sensor orientation, while the back camera uses the orientation as it is. A
                    // front sensor at 270 gives 90.
                    this.cameraRotation = 360 - this.cameraManager.orientation;
                    if (!this.cameraManager.isFrontCamera()) {
                        this.cameraRotation = this.cameraManager.orientation;
                    }

                    Camera.Parameters params = this.cameraManager.camera
                            .getParameters();
                    // cropX takes the preview height and cropY its width, the sensor's landscape
                    // size turned for portrait.
                    this.cropX = this.cameraManager.camera.getParameters()
                            .getPreviewSize().height;
                    this.cropY = this.cameraManager.camera.getParameters()
                            .getPreviewSize().width;
                    List focusModes = params.getSupportedFocusModes();
                    if (focusModes != null) {
                        // More than one supported focus mode means the focus mode can be changed;
                        // the list is cleared afterwards.
                        this.hasFocusModes = focusModes.size() != 1;
                        focusModes.clear();
                    } else {
                        this.hasFocusModes = false;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                this.closeActivity();
                return;
            }

            // no camera could be opened, most likely the permission is missing
            if (!cameraOpened) {
                Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
                this.finishActivity();
                return;
            }

            this.isCapturing = false;
            this.cameraMode = 1;
            this.captureState = 0;
            if (CameraSettings.isMirrored()) {
                this.vignetteIcon.setImageBitmap(this.vignetteOnBitmap);
                this.isVignetteOn = true;
                CameraSettings.setMirrored(this.isVignetteOn);
            } else {
                this.vignetteIcon.setImageBitmap(this.vignetteOffBitmap);
                this.isVignetteOn = false;
                CameraSettings.setMirrored(this.isVignetteOn);
            }

            CameraSettings.isLocked();
            if (CameraSettings.isFlashOn()) {
                this.gridIcon.setImageBitmap(this.gridOnBitmap);
                this.gridlineOn = true;
                CameraSettings.setFlashOn(this.gridlineOn);
                // INVISIBLE rather than GONE, so the grid keeps its layout space
                // when hidden.
                this.gridView.setVisibility(View.VISIBLE);
            } else {
                this.gridIcon.setImageBitmap(this.gridOffBitmap);
                this.gridlineOn = false;
                CameraSettings.setFlashOn(this.gridlineOn);
                this.gridView.setVisibility(View.INVISIBLE);
            }

            // Tap mode is restored from CameraSettings.isRecording. Continuous picture focus is
            // preferred, then continuous video, then auto, and cancelAutoFocus stops any focus run
            // already going.
            if (CameraSettings.isRecording()) {
                this.autoFocus = false;
                this.isTapMode = true;
                CameraSettings.setRecording(this.isTapMode);
                this.focusIcon.setImageBitmap(this.focusOnBitmap);
                Camera.Parameters params = this.cameraManager.camera.getParameters();
                List focusModes = params.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                this.cameraManager.camera.setParameters(params);
                this.cameraManager.camera.cancelAutoFocus();
            } else {
                this.autoFocus = true;
                this.isTapMode = false;
                this.focusIcon.setImageBitmap(this.focusOffBitmap);
            }

            // The flash button has to follow the flash modes of the camera just opened.
            this.updateFlashButton();
            // loadSettings2 brings back the filter type, aspect ratio, style index, countdown and
            // beauty state from CameraSettings.
            this.loadSettings2();
            // Where the beauty tool may be used, its icon shows the state kept from last time.
            if (this.highMemory) {
                this.beautyIcon.setImageBitmap(this.isBeautyOn ? this.beautyOnBitmap : this.beautyOffBitmap);
            }
            if (!this.waitingForCamera) {
                this.waitForCamera();
            }

            if (this.currentFilterType != null) {
                // A type's position in this list becomes animOffset, and its name is shown; a type
                // not in the list shows nothing and leaves animOffset unchanged.
                GPUFilterType[] entry = new GPUFilterType[] {
                        GPUFilterType.NOFILTER, GPUFilterType.SURI,
                        GPUFilterType.TAYLOR, GPUFilterType.MONROE,
                        GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN,
                        GPUFilterType.LILIANE, GPUFilterType.ALSA,
                        GPUFilterType.GARBO, GPUFilterType.INGRID,
                        GPUFilterType.MIHO, GPUFilterType.BETTY,
                        GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
                        GPUFilterType.DOGPATCH };
                int position = 0;

                for (GPUFilterType obj : entry) {
                    if (obj == this.currentFilterType) {
                        this.showMessage(this.filterDisplayName(obj));
                        this.animOffset = position;
                        break;
                    }

                    ++position;
                }
            } else {
                this.currentFilterType = GPUFilterType.NOFILTER;
                this.showMessage(this
                        .filterDisplayName(this.currentFilterType));
            }

            // After each resume the live filter is the 6romance ACV curve; currentFilterType only
            // decides the name shown above.
            this.currentFilter = GPUImageFilterCreator
                    .createACVCurveFilter(this.getApplicationContext(),
                            "filter/camera_filter/6romance.acv");
            CameraSettings.setImageUri(null);
            this.enableCameraBorder();
            this.glView.setVisibility(View.VISIBLE);
            this.capturedBitmap = null;
            // captureInterval comes back from CameraSettings.getExposure, where the border popup
            // stores it.
            this.captureInterval = CameraSettings.getExposure();
            this.cameraManager.camera.getParameters();
            // Camera ids 0 and 1 are taken as back and front; with a single camera only its own
            // info is read.
            if (Camera.getNumberOfCameras() < 2) {
                this.singleCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, this.singleCameraInfo);
                this.singleCamera = true;
            } else {
                this.frontCameraInfo = new Camera.CameraInfo();
                this.backCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(1, this.frontCameraInfo);
                Camera.getCameraInfo(0, this.backCameraInfo);
            }

            int rotateNum = 0;
            if (this.singleCamera) {
                rotateNum = this.singleCameraInfo.orientation;
            } else if (this.backCameraInfo != null) {
                rotateNum = this.backCameraInfo.orientation;
            }

            // Brings the back sensor orientation into the range 1..360: -90 becomes 270, 0 becomes
            // 360 and 360 becomes 0. Only 270 sets rotated270.
            if (rotateNum >= 360) {
                rotateNum %= 360;
            } else if (rotateNum <= 0) {
                rotateNum = rotateNum % 360 + 360;
            }

            Log.i("CameraDebug", "rotateNum:" + rotateNum);
            if (rotateNum == 270) {
                this.rotated270 = true;
            } else {
                this.rotated270 = false;
            }

            Log.i("CameraDebug", "isBackRotate270:" + this.rotated270);
            // The first-run prompt is shown once, on API 18 and later only, placed just above the
            // bottom quarter at three quarters of the screen height minus the image height and 5
            // dp, and hidden again after 3.5 s.
            if (PreferenceUtil.getValue(this, "camera_sticker", "isFirst_prompt") == null
                    && this.highApi) {
                PreferenceUtil.setValue(this.getApplicationContext(),
                        "camera_sticker", "isFirst_prompt", "yes");
                ImageView promptV = (ImageView) this
                        .findViewById(R.id.prompt_msg_id);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promptV
                        .getLayoutParams();
                this.faceBitmap = BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.prompt_msg);
                promptV.setImageBitmap(this.faceBitmap);
                layoutParams.topMargin = ScreenUtils
                        .getScreenHeight(getApplicationContext())
                        * 3
                        / 4
                        - this.faceBitmap.getHeight()
                        - ScreenUtils.dip2px(getApplicationContext(), 5.0F);
                promptV.setVisibility(View.VISIBLE);
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.sendEmptyMessage(26471);
                    }
                }, 3500L);
            }

            this.isVideoReady = false;

            this.updateFilterChain();
            // Detector init copies the model file and loads it away from the UI thread; frames are
            // skipped until it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initFaceDetector();
                }
            }).start();

            this.showFirstLaunchHint();
            if (this.progressView != null) {
                this.progressView.setEnabled(true);
            }

        }
    }

    /**
     * The raw model resource is copied out and passed to the detector's init. The config then
     * limits detection to the whole frame, from (0, 0) to the camera frame size, with
     * detectInterval and minFaceSize, and is written back before the result is stored.
     */
    private void initFaceDetector() {
        // The preview size the camera was opened with; the camera itself may be released by now.
        int cameraWidth = this.cameraManager.frameWidth;
        int cameraHeight = this.cameraManager.frameHeight;
        String result = this.faceDetector.init(this, ResourceCopier.copyRawResource(this, R.raw.megviifacepp_0_5_2_model));
        this.faceConfig = this.faceDetector.getFaceppConfig();
        this.faceConfig.interval = this.detectInterval;
        this.faceConfig.minFaceSize = this.minFaceSize;
        this.faceConfig.roi_left = 0;
        this.faceConfig.roi_top = 0;
        this.faceConfig.roi_right = cameraWidth;
        this.faceConfig.roi_bottom = cameraHeight;
        this.faceConfig.detectionMode = 1;
        this.faceDetector.setFaceppConfig(this.faceConfig);
        // Published last: the frame callback reads faceConfig only once this is null.
        this.faceInitResult = result;
    }

    /**
     * Fetches the config if initFaceDetector has not stored it yet. The detector is reconfigured
     * only when the angle differs, so frames at a steady orientation skip the call.
     */
    private void setFaceRotation(int rotation) {
        boolean changed = false;
        if (this.faceConfig == null) {
            this.faceConfig = this.faceDetector.getFaceppConfig();
        }

        if (this.faceConfig.rotation != rotation) {
            this.faceConfig.rotation = rotation;
            changed = true;
        }

        if (changed) {
            this.faceDetector.setFaceppConfig(this.faceConfig);
        }

    }

    /**
     * With no camera the button is disabled. With a single flash mode or none it is disabled for
     * the back camera, but the front camera keeps it enabled, because there FlashClickListener
     * drives screen brightness instead.
     */
    private void updateFlashButton() {
        if (this.cameraManager.camera == null) {
            this.flashButton.setEnabled(false);
        } else {
            List flashModes = this.cameraManager.camera.getParameters()
                    .getSupportedFlashModes();
            if (flashModes == null
                    || flashModes.size() == 1) {
                this.flashButton.setEnabled(false);
                if (this.cameraManager.isFrontCamera()) {
                    this.flashButton.setEnabled(true);
                }
            } else {
                this.flashButton.setEnabled(true);
            }

        }
    }

    /**
     * Stops a running recording, releases the camera and stops the timer. waitingForCamera is
     * cleared so the next resume polls again, and the static isActive is set to true here.
     */
    @Override
    protected void onPause() {
        Log.i("CameraDebug", "onPause");
        if (this.isRecording) {
            this.stickerImage.stopRecording(true);
        }

        if (this.cameraManager != null) {
            this.cameraManager.release();
        }

        this.waitingForCamera = false;
        if (this.circleTimer != null) {
            this.circleTimer.stop();
        }

        if (this.frameBuffers != null) {
            this.frameBuffers.clear();
        }

        if (this.filterTypes != null) {
            this.filterTypes.clear();
        }

        if (this.flagList != null) {
            this.flagList.clear();
        }

        if (this.cachedBitmap != null) {
            if (!this.cachedBitmap.isRecycled()) {
                this.cachedBitmap.recycle();
            }

            this.cachedBitmap = null;
        }

        isActive = true;
        super.onPause();
    }

    private class BorderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            showBorderPopupWindow(v);
        }
    }

    /**
     * The beauty state is stored through CameraSettings.setShowGuide and read back in
     * loadSettings2; the chain is rebuilt so whitening and smoothing join it or leave it.
     */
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
            CameraSettings.setShowGuide(isBeautyOn);
            updateFilterChain();
        }
    }

    private class BottomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackEvent("bottom_filter");
            showFilterBar();
        }
    }

    private DownstreamFilter downstreamFilter;
    private Bitmap eyeTextureBitmap;
    private Bitmap eyeMaskBitmap;
    private Bitmap eyeShapeBitmap;
    private Bitmap topIconBitmap;
    private Bitmap effectIconBitmap;
    private Bitmap effectOnBitmap;
    private Bitmap effectOffBitmap;
    private Bitmap effectPressedBitmap;
    private Bitmap faceTextureBitmap;
    private Bitmap faceMaskBitmap;
    private Bitmap faceShapeBitmap;
    private Bitmap faceLookupBitmap;
    private Bitmap faceOverlayBitmap;
    private SkinSmoothFilter smoothFilter; // 美肤
    private LuminanceWeightFilter whiteFilter; // 美白
    private GPUImageFilter lastFilter;
    private GPUImageFilter lastDownstreamFilter;
    private boolean settingEnabled = false;
    /**
     * filterGroup is built over filterList; updateFilterChain clears the list before it adds
     * filters to the group again.
     */
    private List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
    private FilterGroup filterGroup = new FilterGroup(filterList);
    private boolean hasBeautyFilter = false;
    private boolean isBeautyOn = true;
    private boolean isVideoCaptured = false;
    /**
     * 0-100 value of the beauty slider. The smoothing level is beautyValue / 20 in whole steps, so
     * 60 gives level 3.
     */
    private int beautyValue = 60; // 美颜值

    /**
     * Frees the cached and icon bitmaps, restores screen brightness, stops the timers and drops
     * listeners; destroyed also ends the camera polling loop. The detector and the shutter sound
     * are released last.
     */
    @Override
    protected void onDestroy() {

        Log.i("devlog", "onDestroy");
        isActive = false;
        recycleCachedBitmaps();
        if (bitmapCache != null) {
            bitmapCache.release();
            bitmapCache = null;
        }
        if (bottomContainer != null) {
            clearBottomPanels();
        }
        releaseBitmaps();
        setScreenBrightness(false);
        destroyed = true;
        if (circleTimer != null) {
            circleTimer.setCircleTimerOver(null);
            circleTimer.stop();
        }
        if (countDownView != null) {
            countDownView.setFinishLintener(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (topbarSwitchLayout != null) {
            topbarSwitchLayout.setOnClickListener(null);
        }

        if (flashButton != null) {
            flashButton.setOnClickListener(null);
        }

        if (glView != null) {
            glView.setOnTouchListener(null);
        }
        if (borderButton != null)
            borderButton.setOnClickListener(null);
        if (faceDetector != null) {
            faceDetector.release();
        }
        shutterSound.release();
        super.onDestroy();
    }

    /**
     * Recycles a subset of the loaded icons; each is checked for null and for being recycled
     * first, so calling it twice does no harm.
     */
    private void releaseBitmaps() {
        if (faceTextureBitmap != null)
        {
            if (!faceTextureBitmap.isRecycled())
            {
                faceTextureBitmap.recycle();
            }
            faceTextureBitmap = null;
        }
        if (faceMaskBitmap != null)
        {
            if (!faceMaskBitmap.isRecycled())
            {
                faceMaskBitmap.recycle();
            }
            faceMaskBitmap = null;
        }
        if (faceShapeBitmap != null)
        {
            if (!faceShapeBitmap.isRecycled())
            {
                faceShapeBitmap.recycle();
            }
            faceShapeBitmap = null;
        }
        if (faceOverlayBitmap != null)
        {
            if (!faceOverlayBitmap.isRecycled())
            {
                faceOverlayBitmap.recycle();
            }
            faceOverlayBitmap = null;
        }
        if (faceLookupBitmap != null)
        {
            if (!faceLookupBitmap.isRecycled())
            {
                faceLookupBitmap.recycle();
            }
            faceLookupBitmap = null;
        }
        if (eyeTextureBitmap != null)
        {
            if (!eyeTextureBitmap.isRecycled())
            {
                eyeTextureBitmap.recycle();
            }
            eyeTextureBitmap = null;
        }
        if (eyeMaskBitmap != null)
        {
            if (!eyeMaskBitmap.isRecycled())
            {
                eyeMaskBitmap.recycle();
            }
            eyeMaskBitmap = null;
        }
        if (eyeShapeBitmap != null)
        {
            if (!eyeShapeBitmap.isRecycled())
            {
                eyeShapeBitmap.recycle();
            }
            eyeShapeBitmap = null;
        }
        if (flashTorchBitmap != null)
        {
            if (!flashTorchBitmap.isRecycled())
            {
                flashTorchBitmap.recycle();
            }
            flashTorchBitmap = null;
        }
        if (brightnessBitmap != null)
        {
            if (!brightnessBitmap.isRecycled())
            {
                brightnessBitmap.recycle();
            }
            brightnessBitmap = null;
        }
        if (topIconBitmap != null)
        {
            if (!topIconBitmap.isRecycled())
            {
                topIconBitmap.recycle();
            }
            topIconBitmap = null;
        }
        if (countdownOffBitmap != null)
        {
            if (!countdownOffBitmap.isRecycled())
            {
                countdownOffBitmap.recycle();
            }
            countdownOffBitmap = null;
        }
        if (effectOnBitmap != null)
        {
            if (!effectOnBitmap.isRecycled())
            {
                effectOnBitmap.recycle();
            }
            effectOnBitmap = null;
        }
        if (effectOffBitmap != null)
        {
            if (!effectOffBitmap.isRecycled())
            {
                effectOffBitmap.recycle();
            }
            effectOffBitmap = null;
        }
        if (effectPressedBitmap != null)
        {
            if (!effectPressedBitmap.isRecycled())
            {
                effectPressedBitmap.recycle();
            }
            effectPressedBitmap = null;
        }
        if (beautyOnBitmap != null)
        {
            if (!beautyOnBitmap.isRecycled())
            {
                beautyOnBitmap.recycle();
            }
            beautyOnBitmap = null;
        }
        if (beautyOffBitmap != null)
        {
            if (!beautyOffBitmap.isRecycled())
            {
                beautyOffBitmap.recycle();
            }
            beautyOffBitmap = null;
        }
        if (effectIconBitmap != null)
        {
            if (!effectIconBitmap.isRecycled())
            {
                effectIconBitmap.recycle();
            }
            effectIconBitmap = null;
        }
    }

    /**
     * Shows msg at text size 50 through the message view, as used for filter names.
     */
    protected void showMessage(String msg)
    {
        messageView.setTextSize(50);
        messageView.setMessage(msg, 500, 1000);
        messageView.show();
    }

    /**
     * Full brightness serves as the front camera's flash, and false hands brightness back to the
     * system setting. Only the true branch updates the flash icon.
     */
    void setScreenBrightness(boolean flag)
    {
        PreferenceManager.getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (flag)
        {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            flashIcon.setImageBitmap(brightnessBitmap);
        }
        else
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    /**
     * Replaces whatever bar frameContainer held with a new beauty bar of height barHeight. Unless
     * a bar is already shown, it slides the bar up from one bar height and shrinks the shutter
     * ring from 1.0 to 0.6 while moving it 50 dp down.
     */
    private void showBeautyBar()
    {
        beautyBarShown = true;
        this.frameContainer.removeAllViews();
        if (beautyBar != null)
        {
            beautyBar = null;
            this.isBarShown = false;
        }
        beautyBar = new Beautybarview(this, this.barHeight, this.beautyValue);
        beautyBar.setBeautyBarChangedListener(new Beautybarview.OnBeautyBarChangedListener() {

            @Override
            public void onChanged(int beautyvalue) {
                // Slider changes go straight to the live filters: smoothing level beautyvalue / 20
                // in whole steps, and a whitening ratio from ImageMath.scaleProgress with 0.9 and
                // 0.77.
                beautyValue = beautyvalue;
                if (smoothFilter != null)
                    smoothFilter.setLevel(beautyvalue / 20);
                if (whiteFilter != null)
                    whiteFilter.setMyRatio(ImageMath.scaleProgress(beautyvalue, 0.9f, 0.77f));

            }
        });
        FrameLayout.LayoutParams lpm = (FrameLayout.LayoutParams) beautyBar.getLayoutParams();
        if (lpm == null)
        {
            lpm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
            lpm.gravity = Gravity.BOTTOM;
        }

        if (frameContainer.indexOfChild(beautyBar) < 0)
            frameContainer.addView(beautyBar, lpm);
        if (!this.isBarShown) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.INVISIBLE);
            this.animateTranslation(beautyBar, barHeight, 0, animDuration);
            this.animateProgressView(1.0f, 0.6f, 0, ScreenUtils.dip2px(this, 50));
            progressView.setmNormalColor(0x33FFFFFF);
            progressView.setmSecondColor(0xffffffff);
            this.isBarShown = true;
        }
    }

    /**
     * Same pattern as showBeautyBar, except that an old filter bar is released first. A pick sets
     * the filter as a swipe does and also stores its position for later swipes.
     */
    private void showFilterBar() {
        filterBarShown = true;
        this.frameContainer.removeAllViews();

        if (filterBarTheme2 != null) {
            filterBarTheme2.release();
            filterBarTheme2 = null;
            this.isBarShown = false;
        }
        filterBarTheme2 = new FilterBarTheme2View(this, barHeight);
        filterBarTheme2.setOnFilterBarTheme2ViewItemClickListener(new FilterBarTheme2View.OnFilterBarTheme2ViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FilterRes filterModel) {
                if (filterModel != null) {
                    currentFilterType = filterModel.getFilterType();
                    CameraSettings.setFilterType(currentFilterType);
                    showMessage(filterModel.getName());
                    filterName = filterModel.getName();
                    if ("Original".equals(filterName)) {
                        currentFilter = new GPUImageFilter();
                    } else {
                        currentFilter = GPUImageFilterCreator.createACVCurveFilter(StickerCameraActivity.this.getApplicationContext(), filterModel.getManagerName());
                    }
                    filterIndex = position;
                    filterChanged = true;
                    filterMode = 1;
                    StickerCameraActivity.this.updateFilterChain();
                }
            }
        });
        FrameLayout.LayoutParams lpm = (FrameLayout.LayoutParams) filterBarTheme2.getLayoutParams();
        if (lpm == null)
        {
            lpm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
            lpm.gravity = Gravity.BOTTOM;
        }

        if (frameContainer.indexOfChild(filterBarTheme2) < 0)
            frameContainer.addView(filterBarTheme2, lpm);
        if (!this.isBarShown) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.INVISIBLE);
            this.animateTranslation(filterBarTheme2, barHeight, 0, animDuration);
            this.animateProgressView(1.0f, 0.6f, 0, ScreenUtils.dip2px(this, 50));
            progressView.setmNormalColor(0x33FFFFFF);
            progressView.setmSecondColor(0xffffffff);
            this.isBarShown = true;
        }
    }

    void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Publishes the picture as BmpData.sCameraBmp, saves it under getOriginalImageName, reports
     * the filter and sticker, then sends 25186; an IOException from the save sends 24929 instead.
     * Collages call it from their composing thread, so it only posts messages for UI work.
     */
    public void onCameraBitmap(Bitmap image) {
        try {
            BmpData.sCameraBmp = image;
            BitmapSaver.save(getOriginalImageName(), image);
            logTakePhotoParams();
            uiHandler.sendEmptyMessage(25186);
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(24929);
        }
    }

    private void closeActivity() {
        finish();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Animates translationY from from to to over duration ms. Showing a bar passes barHeight to 0;
     * hiding passes 0 to a positive offset, which the end listener takes as its cue to release the
     * filter bars.
     */
    protected void animateTranslation(View view, final float from, final float to,
            int duration) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view,
                "translationY", from, to);
        translation.setDuration(duration);

        // 动画事件监听
        translation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sliding a bar out of view releases it
                if (filterBar != null && to > 0 && from == 0) {
                    filterBar.release();
                    filterBar = null;
                    isBarShown = false;
                }
                if (filterBarTheme2 != null && to > 0 && from == 0) {
                    filterBarTheme2.release();
                    filterBarTheme2 = null;
                    isBarShown = false;
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        // 启动动画
        translation.start();
    }

    /**
     * Scales the shutter ring evenly from from to to and moves it vertically from from2 to to2,
     * all together over animDuration with a linear curve.
     */
    private void animateProgressView(float from, float to, float from2, float to2) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(progressView,
                "translationY", from2, to2);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(progressView, "scaleX", from, to);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(progressView, "scaleY", from, to);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translation, anim1, anim2);
        set.start();
    }

    /**
     * Closes whichever popup borderPopupWindow holds, if it is showing.
     */
    private void dismissSharePopup() {
        if (borderPopupWindow != null && borderPopupWindow.isShowing()) {
            borderPopupWindow.dismiss();
            borderPopupWindow = null;
        }
    }

    private void recycleCachedBitmaps() {
        if (cachedBitmaps != null && cachedBitmaps.size() > 0) {
            for (int i = 0; i < cachedBitmaps.size(); i++) {
                Bitmap bitmap = cachedBitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            cachedBitmaps.clear();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * Hides the bottom bar container and releases both filter bars without animation; onDestroy
     * calls it.
     */
    protected void clearBottomPanels() {
        bottomContainer.setVisibility(View.INVISIBLE);
        this.frameContainer.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }
        if (filterBarTheme2 != null) {
            filterBarTheme2.release();
            filterBarTheme2 = null;
        }
    }

    /**
     * After a single filter pick (filterChanged) only that filter is swapped through applyFilter
     * and the flag is cleared. Otherwise the whole chain is rebuilt in this order: camera drawer,
     * chosen filter, vignette, multi-texture, eye scale, slim, whitening and smoothing, and the
     * group is handed to stickerImage.
     */
    protected synchronized void updateFilterChain() {
        if (filterChanged && (filterGroup != null || downstreamFilter != null)) {
            switch (filterMode) {
            case 1:
                applyFilter(currentFilter, filterGroup, filterMode);
                break;
            case 2:
                applyFilter(downstreamFilter, filterGroup, filterMode);
                break;
            default:
                break;
            }
            filterChanged = false;
        } else {
            filterList.clear();
            if (filterGroup == null)
                filterGroup = new FilterGroup(filterList);
            filterGroup.setChanged(true);
            if (cameraDrawerFilter == null) {
                cameraDrawerFilter = new GPUImageCameraDrawerFilter();
            }
            filterGroup.addFilter(cameraDrawerFilter);
            // The chosen, random or resumed filter works on the camera image, right after the
            // drawer; a later pick replaces it in place.
            if (currentFilter != null) {
                filterGroup.addFilter(currentFilter);
                lastFilter = currentFilter;
            }
            // Vignette is added only while borderLayoutChosen is false. It is created on first use and
            // then reused.
            if (isVignetteOn && !borderLayoutChosen)
            {
                if (vignetteFilter != null)
                {
                    filterGroup.addFilter(vignetteFilter);
                } else
                {
                    vignetteFilter = new GPUImageVignetteFilter();
                    filterGroup.addFilter(vignetteFilter);
                }
            }
            // With ratioValue required to be 4, the two middle tests always pass, so the filter
            // joins exactly when the eye and multi-texture filters exist, hasBeautyFilter is set
            // and ratioValue is 4.
            if (eyeEnlargeFilter != null && hasBeautyFilter
                    && (ratioValue != 1 || downstreamFilter == null || beautyFilter == null)
                    && (ratioValue != 2 || faceThreeInputFilter == null) && ratioValue == 4
                    && multiTextureFilter != null) {
                filterGroup.addFilter(multiTextureFilter);
            }
            if (beautyFilter != null)
            {
                // The eye scale is set back to 0.08 on every rebuild.
                beautyFilter.setEyeScale(0.08f);
                filterGroup.addFilter(beautyFilter);
            }
            if (faceLocationFilter != null)
                filterGroup.addFilter(faceLocationFilter);
            // 美白
            if (whiteFilter == null) {
                // Whitening and smoothing are created even while beauty is off, so the toggle only
                // changes whether they join the chain.
                String luminanceWeightFragmentShader = TextResourceReader.readRawResource(
                        this, R.raw.beauty_white2_shader);
                whiteFilter = new LuminanceWeightFilter(
                        luminanceWeightFragmentShader);
            }
            // Whitening and smoothing only while the beauty tool is on.
            if (isBeautyOn)
                filterGroup.addFilter(whiteFilter);
            // 美肤
            if (smoothFilter == null) {
                smoothFilter = new SkinSmoothFilter();
                smoothFilter.setLevel(beautyValue / 20);
            }
            if (isBeautyOn)
                filterGroup.addFilter(smoothFilter);
            stickerImage.setFilterGroup(filterGroup);
        }
    }

    /**
     * Mode 1 replaces the previous pick in place when the group still contains it, and otherwise
     * installs the new filter through setUpstreamFilter. Any other mode installs a downstream
     * filter only when the last one is no longer in the group; otherwise the call does nothing.
     */
    private synchronized void applyFilter(GPUImageFilter filter,
            FilterGroup group, int mode) {
        if (mode == 1) {
            if (lastFilter != null && group.containsFilter(lastFilter)) {
                stickerImage.replaceFilter(lastFilter, filter, mode);
                lastFilter = filter;
            }
            else {
                lastFilter = filter;
                stickerImage.setUpstreamFilter(filter, group);
            }
        } else if (lastDownstreamFilter == null || !group.containsFilter(lastDownstreamFilter)) {
            lastDownstreamFilter = filter;
            stickerImage.setDownstreamFilter(filter, group);
        }
    }

    /**
     * Reads back the state stored through CameraSettings under its own names: getSceneIndex holds
     * the countdown seconds and isShowGuide the beauty toggle.
     */
    private void loadSettings2() {
        isBarShown = false;
        currentFilterType = CameraSettings.getFilterType();
        settingEnabled = CameraSettings.isEnabled();
        aspectRatio = CameraSettings.getAspectRatio();
        frameIndex = CameraSettings.getStyleIndex();
        countdownSeconds = CameraSettings.getSceneIndex();
        isBeautyOn = CameraSettings.isShowGuide();
    }

    /**
     * Counts countdownSeconds down in one-second ticks and shows the rounded seconds left; on
     * finish the capture runs as on a shutter release.
     */
    protected void startCountdown() {
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                messageView.setTextSize(24.5f);
                // The cast applies before the division, so 2980 ms left gives (2980 + 500) / 1000
                // = 3.
                messageView.setMessage(String.valueOf((int) (millisUntilFinished + 500) / 1000));
                messageView.show();
            }

            @Override
            public void onFinish() {
                if (isTorchEnabled)
                {
                    // Torch first, the capture message follows after a short delay
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    cameraManager.setFlashMode(flashMode);
                    new Thread(delayedStartTask).start();
                } else
                {
                    lightFlashView.setVisibility(View.VISIBLE);
                    lightFlashView.startLight();
                    enableCamera();
                }
                isCountingDown = false;
            }
        };
        countDownTimer.start();
        isCountingDown = true;
    }

    /**
     * Runs from the end of the record loop. isRecording is cleared, and the file is checked only
     * if stopRecording(false) reports success; a clip that passes is announced to the media
     * scanner and opened in the video preview, which replaces this activity.
     */
    private void onRecordComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                isRecording = false;
                if (stickerImage.stopRecording(false)) {
                    // The file must exist and getFileSize(videoPath, SIZETYPE_KB) must exceed 10.0.
                    // Otherwise only the progress ring is reset.
                    if (videoFile != null && videoFile.exists()
                            && FileSizeCalculator.getFileSize(videoPath, FileSizeCalculator.SIZETYPE_KB) > 10.0) {
                        if (videoFile != null) {
                            File file = videoFile;
                            if (file != null && file.exists()) {
                                Uri uri = Uri.fromFile(file);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                sendBroadcast(intent);
                            }
                        }
                        Intent intent = new Intent(StickerCameraActivity.this, getVideoPreviewActivityClass());
                        intent.putExtra("videopath", videoPath);
                        intent.putExtra("ShareVideoActivity", getShareVideoActivityClass().getName());
                        intent.putExtra("videoradio", aspectMode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        progressView.setProcess(0);
                        startActivity(intent);
                        finish();
                        videoFile = null;
                    } else {
                        progressView.setProcess(0);
                    }
                    isVideoCaptured = true;
                }
            }
        });
    }

    /**
     * Looks the path up by its _data column in the external images table and deletes that row;
     * when no row matches, it deletes the file itself. Returns true only when one row or the file
     * was removed.
     */
    private boolean deleteImage(String path) {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[1];
        boolean deleted = false;
        projection[0] = "_id";
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, uri, projection, "_data=?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            if (getContentResolver().delete(imageUri, null, null) == 1) {
                deleted = true;
            }
        } else {
            File file = new File(path);
            if (file.exists()) {
                deleted = file.delete();
            }
        }
        cursor.close();
        return deleted;
    }

    private void toggleRecording() {
        // A second call ends recording: the clip is finished and the video preview screen opens
        // with the same path and ratio, then this activity finishes.
        if (isRecording) {
            isRecording = false;
            stickerImage.stopRecording(false);
            Intent intent = new Intent(this, getVideoPreviewActivityClass());
            intent.putExtra("videopath", videoPath);
            intent.putExtra("ShareVideoActivity", getShareVideoActivityClass().getName());
            intent.putExtra("videoradio", aspectMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else {
            isRecording = true;
            Log.i("devvideo", "startRecording  mSurfaceWidth:" + screenWidth + "  mSurfaceHeight:" + screenHeight);
            Log.i("devvideo", "startRecording  suitVideoSize h:" + previewSize.height + "  suitVideoSize w:" + previewSize.width);
            // The preview height is passed as the video width and its width as the height, turning
            // the landscape preview size into a portrait video; previewSize is non-null on this
            // path, since the long press checks it.
            stickerImage.startRecording(videoFile, previewSize.height, previewSize.width);
        }
    }

    View contentView;
    protected FrameLayout overlayContainer;
    private ImageView intervalImage;
    private ImageView frameToggleImage;
    private View fourToThreeRatioLayout;
    private View menuBeauty;
    private View frameToggleLayout;
    private View intervalLayout;
    private View borderPopupView;
    private FrameBorderAdapter frameBorderAdapter;

    private int bitmapWidth = 0;

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            openShareActivity2();
        }

    }

    /**
     * Chooses among the camera's preview sizes for targetWidth at 1.777 for the 16:9 box and 1.333
     * for the 3:4 and square boxes; returns null when no camera is open.
     */
    private Camera.Size findPreviewSize(int targetWidth) {
        if (cameraManager.camera == null)
            return null;

        Camera.Parameters param = cameraManager.camera.getParameters();
        List<Camera.Size> sizes = param.getSupportedPreviewSizes();

        return PreviewSizeChooser.getInstance().getPreviewSize(sizes, targetWidth, aspectMode == 0 ? 1.777f : 1.333f);
    }

    /**
     * Builds Pictures/<clean package name>/IMG_ or VID_ plus a yyyyMMdd_HHmmss stamp, with .jpg
     * for type 1 and .mp4 for type 2. Any other type, or a folder that cannot be created, gives
     * null; two files within the same second get the same name.
     */
    private File createOutputFile(int type) {
        String pkgName = PackageNameUtil.getCleanPkgName(getApplication().getPackageName());

        File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String item = "/" + pkgName;

        File file = new File(parent.toString() + item);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("SquareMaker", "failed to create directory");
                return null;
            }
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = dateFormat.format(new Date());

        if (type == 1) {
            file = new File(file.getPath() + File.separator + "IMG_" + date + ".jpg");
        } else if (type == 2) {
            file = new File(file.getPath() + File.separator + "VID_" + date + ".mp4");
        } else {
            file = null;
        }
        return file;
    }

    /**
     * Rebuilds the border picker each time: a new window over the popup view inflated once,
     * interval and frame-line toggles showing the current state, and a fresh adapter over the
     * border list for the current frameShape. Choosing a border applies it and closes the popup.
     */
    private void showBorderPopupWindow(View v) {
        Log.i("FrameDebug", "showBorderPopupWindow");

        if (null == borderPopupView) {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null) {
                borderPopupView = inflater.inflate(R.layout.camera_border_pop_window, null);
            }
        }

        // The height is three bar heights. true makes the popup
        // focusable. A new window is built on every call, but it reuses the popup view inflated
        // once.
        borderPopupWindow = new PopupWindow(borderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, barHeight * 3, true);

        if (menuBeauty == null) {
            borderPopupView.findViewById(R.id.camera_one2one_ratio_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The square tab rebuilds the list for SQUARE and refreshes the adapter in
                    // place; it relies on frameBorderAdapter, which this method sets up further
                    // down.
                    applyFrameShape(FSFrameBorderManager.FrameShape.SQUARE);
                    rebuildFrameBorderManager();
                    frameBorderList.clear();
                    frameBorderList.addAll(frameBorderManager.getFrameBorderList());
                    frameBorderAdapter.notifyDataSetChanged();

                    borderPopupView.findViewById(R.id.four2three_id_icon).setSelected(false);
                    borderPopupView.findViewById(R.id.one2one_id_icon).setSelected(true);

                }
            });
        }

        if (fourToThreeRatioLayout == null) {
            borderPopupView.findViewById(R.id.camera_four2three_ratio_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    applyFrameShape(FSFrameBorderManager.FrameShape.RECTANGLE);
                    rebuildFrameBorderManager();
                    frameBorderList.clear();
                    frameBorderList.addAll(frameBorderManager.getFrameBorderList());
                    frameBorderAdapter.notifyDataSetChanged();

                    borderPopupView.findViewById(R.id.one2one_id_icon).setSelected(false);
                    borderPopupView.findViewById(R.id.four2three_id_icon).setSelected(true);

                }
            });
        }

        if (intervalImage == null) {
            intervalImage = (ImageView) borderPopupView
                    .findViewById(R.id.camera_interval_image);
        }
        // The interval icon shows the stored 0, 2 or 4 second state.
        if (captureInterval == 0f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(intervalOffBitmap);
        } else if (captureInterval == 2f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(intervalTwoBitmap);
        } else if (captureInterval == 4f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(intervalFourBitmap);
        }

        if (intervalLayout == null) {
            borderPopupView.findViewById(R.id.camera_interval_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    messageView.setTextSize(24);
                    // Each tap cycles 0, 2, 4 and back to 0 seconds and stores the value through
                    // CameraSettings.setExposure; message 22616 reads it between collage shots.
                    if (captureInterval == 0f) {
                        captureInterval = 2f;
                        messageView.setMessage(
                                getString(R.string.interval) + " 2S", 500, 1000);
                        intervalImage.setImageBitmap(intervalTwoBitmap);
                    } else if (captureInterval == 2f) {
                        captureInterval = 4f;
                        messageView.setMessage(
                                getString(R.string.interval) + " 4S", 500, 1000);
                        intervalImage.setImageBitmap(intervalFourBitmap);
                    } else {
                        captureInterval = 0f;
                        messageView.setMessage(
                                getString(R.string.manual), 500, 1000);
                        intervalImage.setImageBitmap(intervalOffBitmap);
                    }
                    CameraSettings.setExposure(captureInterval);

                    messageView.show();
                }
            });
        }

        if (frameToggleImage == null) {
            frameToggleImage = (ImageView) borderPopupView
                    .findViewById(R.id.camera_frame_image);
        }
        if (drawBorder) {
            frameToggleImage.setImageBitmap(frameOnBitmap);
        } else {
            frameToggleImage.setImageBitmap(frameOffBitmap);
        }
        if (frameToggleLayout == null) {
            borderPopupView.findViewById(R.id.camera_frame_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The frame-line toggle is stored as the isDrawBorder string, which
                    // initCameraView reads on resume.
                    if (drawBorder) {
                        drawBorder = false;
                        frameToggleImage.setImageBitmap(frameOffBitmap);
                        PreferenceUtil.setValue(getApplicationContext(),
                                "setting", "isDrawBorder",
                                "false");
                    } else {
                        drawBorder = true;
                        frameToggleImage.setImageBitmap(frameOnBitmap);
                        PreferenceUtil.setValue(getApplicationContext(),
                                "setting", "isDrawBorder",
                                "true");
                    }

                }
            });
        }

        rebuildFrameBorderManager();
        if (borderInfo.getIndex() != 1) {
            borderContainer.setVisibility(View.VISIBLE);
        }

        frameBorderList = frameBorderManager.getFrameBorderList();
        if (frameBorderList != null && frameBorderList.size() >= 0) {
            frameBorderAdapter = new FrameBorderAdapter(StickerCameraActivity.this,
                    frameBorderList);
            frameBorderAdapter.setItemSize(44, 44);
            Log.i("FrameDebug", "showBorderPopupWindow   frameBorderGridAdapter.setOnGridBorderChangeListener");
            frameBorderAdapter.setOnGridBorderChangeListener(new FrameBorderAdapter.OnGridBorderChangeListener() {
                @Override
                public void onBorderSelected(int position) {

                    // position indexes the list directly, unlike the ratio picker, whose positions
                    // are offset by three.
                    FSFrameBorderRes frameBorder = StickerCameraActivity.this.frameBorderList
                            .get(position);

                    borderType = frameBorder.getBorderType();
                    aspectRatio = frameBorder.getRatio();

                    CameraSettings.setAspectRatio(aspectRatio);

                    Log.i("FrameDebug", "FrameItemClick ratio:" + aspectRatio);

                    if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
                        updateShadeLayout();
                    } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {

                        Log.i("FrameDebug", "FrameItemClick RECTANGLE");
                        updateShadeLayout();

                    }

                    // Any border other than the single rectangle sets borderLayoutChosen. While it is
                    // true, the vignette toggle does not call updateFilterChain.
                    if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
                        Log.i(
                                "BorderDebug",
                                "mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        borderLayoutChosen = true;
                    } else {
                        Log.i(
                                "BorderDebug",
                                "mCurBorderType == FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        borderLayoutChosen = false;
                    }

                    borderInfo.update(previewWidth, previewHeight, borderType);
                    CameraSettings.setBorderType(borderType);
                    clearTopAnimation(borderInfo.getIndex());

                    if (borderInfo.getIndex() == 1) {
                        borderContainer.removeAllViews();
                        setFrameViewBackground(borderInfo.getIndex(), 1);
                        frameEnabled = false;
                    } else {
                        setFrameViewBackground(borderInfo.getIndex(), 1);
                        frameEnabled = true;
                    }
                    CameraSettings.setEnabled(frameEnabled);

                    dismissSharePopup();
                }
            });

            GridView frameBorderGridView = (GridView) borderPopupView
                    .findViewById(R.id.ly_grid);
            frameBorderGridView.setAdapter(frameBorderAdapter);
            frameBorderGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        }

        borderPopupWindow.setTouchable(true);
        borderPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        borderPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.half_a_white));
        // Shown at the top of the window, three bar heights tall, over the preview.
        borderPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    /**
     * Resets the style index and sets the single-picture border and aspectRatio for the shape: 1
     * for square, 4/3 for rectangle, 16/9 for full screen, all height over width. The chain is
     * rebuilt first; then the shades are updated and shape, ratio, frame flag, border type and
     * style are stored in CameraSettings.
     */
    private void applyFrameShape(FSFrameBorderManager.FrameShape shape) {
        updateFilterChain();

        frameIndex = 0;
        frameShape = shape;

        switch (frameShape) {
            case SQUARE:
                aspectRatio = 1;
                borderInfo.update(previewWidth, previewHeight, FSBorderInfo.BorderType.ONE_SINGLE_SQUARE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                break;

            case RECTANGLE:
                aspectRatio = 4f / 3;
                borderInfo.update(previewWidth, previewHeight,
                        FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;

            case FULLSCREEN:
                aspectRatio = 16f / 9;
                borderInfo.update(previewWidth, previewHeight,
                        FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;

            default:
                break;
        }

        updateShadeLayout();

        CameraSettings.setFrameShape(frameShape);
        CameraSettings.setAspectRatio(aspectRatio);
        CameraSettings.setEnabled(frameEnabled);
        CameraSettings.setBorderType(borderType);
        CameraSettings.setStyleIndex(frameIndex);
    }

    /**
     * A new manager for the current frameShape; its list feeds the adapter and the border picks.
     */
    private void rebuildFrameBorderManager() {

        if (frameBorderManager != null) {
            frameBorderManager = null;
        }
        frameBorderManager = new FSFrameBorderManager(frameShape);

    }

    private void clearTopAnimation(int index) {
        ImageView imageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Loads two assets for a layout: frame_0<indexType>.png as the border button icon and
     * frame_0<indexType>_<index>.png as the overlay for cell index, under s for square and r
     * otherwise. Layout 6 before the second square shot uses
     * sticker_frame/frame_ani/s/frame_06_2.png. If the overlay cannot be decoded nothing changes,
     * and the button icon changes only for index 1.
     */
    private void setFrameViewBackground(int indexType, int index) {
        Log.i("FramePicDebug", "setFrameViewBackground   indexType:" + indexType
                + "   index:" + index);

        String curFramePath;
        String framePrefix;
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            framePrefix = "s";
        } else {
            framePrefix = "r";
        }
        curFramePath =
                "sticker_frame/frame_ani/" + framePrefix
                        + "/frame_0" + String.valueOf(indexType)
                        + ".png";

        String curFramePathAn = "sticker_frame/frame_ani/"
                + framePrefix
                + "/frame_0" + String.valueOf(indexType)
                + "_" + String.valueOf(index) + ".png";

        Bitmap bitmap_bot = (BitmapUtil.decodeAsset(getApplicationContext()
                .getResources(), curFramePath));

        Bitmap bitmap_top = (BitmapUtil.decodeAsset(getApplicationContext()
                .getResources(), curFramePathAn));

        if (bitmap_top != null) {
            Log.i("FramePicDebug", "bitmap_top  :"
                    + bitmap_top.getByteCount() + "  w:"
                    + bitmap_top.getWidth());
        }

        if (bitmap_top != null && !bitmap_top.isRecycled()) {
            Log.i("FramePicDebug",
                    "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");

            if (borderTopAnim != null) {
                borderTopAnim.setImageBitmap(null);

            }
            borderTopAnim.setImageBitmap(bitmap_top);

            if (index <= 1) {
                borderButton.setImageBitmap(bitmap_bot);
            }

            meltavik.best.libfacestickercamera.anim.ViewHelper.update(borderTopAnim);
        }
    }

    /**
     * 按当前边框形状和比例裁剪像素数据, 缩放后交给后续处理
     */
    private boolean cropFrameBitmap(int[] pixels, int index, int width,
                                    int height) {
        // Turns one collage shot into its cell: it picks the cell's height-over-width ratio for
        // layout and shot, computes shade offsets as updateShadeLayout does, crops the matching
        // part of the frame, scales it to the width from computeFrameSize and draws it through
        // drawFrame. The first shot also allocates capturedBitmap at the collage size. Returns
        // false if a bitmap cannot be created.
        float scale;
        Matrix matrix = new Matrix();
        Bitmap bm = Bitmap.createBitmap(pixels, width, height,
                Bitmap.Config.ARGB_8888);
        if (bm == null) {
            return false;
        }
        bitmapWidth = bm.getWidth();

        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {

            // On square, layouts 6, 7, 10, 11 and 12 set the ratio per shot; the other layouts
            // keep the ratio applyShapeRatio last set.
            if (borderInfo.getIndex() == 6) {
                if (index == 1) {
                    aspectRatio = 2;
                } else {
                    aspectRatio = 1;
                }
            }
            if (borderInfo.getIndex() == 7) {
                if (index == 1) {
                    aspectRatio = 0.5f;
                } else {
                    aspectRatio = 1;
                }
            }
            if (borderInfo.getIndex() == 10) {
                if (index == 1) {
                    aspectRatio = 0.75f;
                } else if (index == 2) {
                    aspectRatio = 1.5f;
                } else if (index == 3) {
                    aspectRatio = 1;
                } else {
                    aspectRatio = 1;
                }
            }
            if (borderInfo.getIndex() == 11) {
                if (index == 1) {
                    aspectRatio = 1.33333334f;
                } else if (index == 2) {
                    aspectRatio = 0.66666667f;
                } else if (index == 3) {
                    aspectRatio = 2;
                }
            }
            if (borderInfo.getIndex() == 12) {
                if (index == 1) {
                    aspectRatio = 0.66666667f;
                } else {
                    aspectRatio = 0.33333334f;
                }
            }

            boolean fitWidth = screenWidth >= screenHeight / aspectRatio;
            offsetX2 = 0;
            offsetY2 = 0;
            if (fitWidth) {
                offsetX2 = Math
                        .abs((int) ((screenWidth - screenHeight / aspectRatio) / 2f));
            } else {
                offsetY2 = Math
                        .abs((int) ((screenHeight - screenWidth * aspectRatio) / 2f));
            }
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {

            if (borderInfo.getIndex() == 6) {
                if (index == 1) {
                    aspectRatio = 2;
                } else {
                    aspectRatio = 1;
                }
                // Rectangle layouts use the square values times 4/3, since their collage is 4:3;
                // layout 6, shot 1 gives 2 × 4/3 ≈ 2.667.
                aspectRatio = 4f * aspectRatio / 3f;
            }
            if (borderInfo.getIndex() == 7) {
                if (index == 1) {
                    aspectRatio = 0.5f;
                } else {
                    aspectRatio = 1;
                }
                aspectRatio = 4f * aspectRatio / 3f;
            }
            if (borderInfo.getIndex() == 10) {
                if (index == 1) {
                    aspectRatio = 0.75f;
                } else if (index == 2) {
                    aspectRatio = 1.5f;
                } else if (index == 3) {
                    aspectRatio = 1;
                } else {
                    aspectRatio = 1;
                }
                aspectRatio = 4f * aspectRatio / 3f;
            }
            if (borderInfo.getIndex() == 11) {
                if (index == 1) {
                    aspectRatio = 1.33333334f;
                } else if (index == 2) {
                    aspectRatio = 0.66666667f;
                } else if (index == 3) {
                    aspectRatio = 2;
                }
                aspectRatio = 4f * aspectRatio / 3f;
            }
            if (borderInfo.getIndex() == 12) {
                if (index == 1) {
                    aspectRatio = 0.66666667f;
                } else {
                    aspectRatio = 0.33333334f;
                }
                aspectRatio = 4f * aspectRatio / 3f;
            }

            boolean fitWidth = screenWidth >= screenHeight / aspectRatio;
            offsetX2 = 0;
            offsetY2 = 0;
            if (fitWidth) {
                offsetX2 = Math
                        .abs((int) ((screenWidth - screenHeight / aspectRatio) / 2f));
            } else {
                offsetY2 = Math
                        .abs((int) ((screenHeight - screenWidth * aspectRatio) / 2f));
            }
        }

        int x;
        int y;

        // Ratios of 1 and up measure the crop from the height: scale maps preview pixels to frame
        // pixels, the shade offsets are cut from top and bottom, and the width follows from the
        // ratio, centered. A 1080x1440 frame and box with ratio 1 and offsetY2 180 give scale 1, y
        // 180, h 1080, w 1080, x 0.
        if (aspectRatio >= 1) {
            scale = (float) bm.getHeight() / screenHeight;
            y = Math.abs((int) (scale * offsetY2));
            float h = (bm.getHeight() - 2 * y);
            float w = h / aspectRatio;
            x = (int) ((bm.getWidth() - w) / 2f);

        } else {
            scale = (float) bm.getWidth() / screenWidth;
            x = Math.abs((int) (scale * offsetX2));
            float w = (bm.getWidth() - 2 * x);
            float h = w * aspectRatio;
            y = (int) ((bm.getHeight() - h) / 2f);

        }

        // Offsets are clamped at 0 when the crop would be larger than the frame.
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }

        int w;
        int h;
        if (aspectRatio >= 1) {
            h = (int) (screenHeight * scale - 2 * y);
            w = (int) (h / aspectRatio);
        } else {
            w = (int) (screenWidth * scale - 2 * x);
            h = (int) (w * aspectRatio);
        }

        Bitmap cropped;
        if (x + w > bm.getWidth()) {
            if (y + h > bm.getHeight()) {
                Bitmap.createBitmap(bm, x, 0, bm.getWidth(),
                        bm.getHeight());
            } else {
                Bitmap.createBitmap(bm, x, y, bm.getWidth(), h);
            }
            cropped = Bitmap.createBitmap(bm, 0, y, bm.getWidth(), h);
        } else {
            if (y + h > bm.getHeight()) {
                cropped = Bitmap.createBitmap(bm, x, 0, w,
                        bm.getHeight());
            } else {
                cropped = Bitmap.createBitmap(bm, x, y, w, h);
            }
        }

        if (bm != null && bm != cropped && !bm.isRecycled()) {
            bm.recycle();
        }

        // The cell width is the scale target, and the cell height is imageSize × aspectRatio;
        // imageSize 540 with ratio 2 gives a 540x1080 cell.
        int imageSize = computeFrameSize(index);

        scale = imageSize / (cropped.getWidth() + 0f);
        matrix.postScale(scale, scale, 0, 0);

        Bitmap newbm = Bitmap.createBitmap(imageSize,
                (int) (imageSize * aspectRatio), Bitmap.Config.ARGB_8888);

        if (newbm.isRecycled()) {
            return false;
        }

        Canvas canvas = new Canvas(newbm);
        // Antialiasing and bitmap filtering smooth the downscale.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(cropped, matrix, null);

        if (cropped != null && cropped != newbm && !cropped.isRecycled()) {
            cropped.recycle();
        }

        // Shot 1 allocates the collage, bitmapWidth wide as set by computeFrameSize and 4/3 of
        // that high for rectangles, square otherwise; any previous capturedBitmap is recycled
        // first.
        if (index == 1) {
            int newWidth = bitmapWidth;
            int newHeight;

            if (capturedBitmap != null) {
                if (!capturedBitmap.isRecycled()) {
                    capturedBitmap.recycle();
                }
                capturedBitmap = null;
            }

            if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
                newHeight = (int) ((newWidth * 4) / 3f);
                capturedBitmap = Bitmap.createBitmap(newWidth, newHeight,
                        Bitmap.Config.ARGB_8888);
            } else {
                capturedBitmap = Bitmap.createBitmap(newWidth, newWidth,
                        Bitmap.Config.ARGB_8888);
            }
        }

        drawFrame(newbm, index);

        System.gc();

        return true;
    }

    private PopupWindow adjustPopup;
    // adjust views
    private View adjustView;

    // Picks the capture width for the current layout and returns the width of one picture cell.
    private int computeFrameSize(int index) {
        // Returns the width of one cell for the current layout and shot index.
        int cellWidth;
        // below 960 the larger of the two widths is used, otherwise the smaller one
        if ((bitmapWidth > previewWidth ? previewWidth : bitmapWidth) < 960) {
            cellWidth = bitmapWidth > previewWidth ? bitmapWidth : previewWidth;
        } else {
            cellWidth = (bitmapWidth > previewWidth ? previewWidth : bitmapWidth);
        }
        // bitmapWidth is overwritten with the collage width, which drawFrame and shot 1's
        // allocation use. A 1080 frame on a 1080 preview stays 1080, since 1080 is not below 960;
        // a 720 frame on a 1080 preview gives 1080.
        bitmapWidth = cellWidth;

        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {

            switch (borderInfo.getIndex()) {
                case 1:
                    // The single picture fills the whole frame.
                    break;
                case 2:
                    // Cells are rounded up: half of 1081 is 540.5, plus 0.99 truncates to 541.
                    cellWidth = (int) ((bitmapWidth / 2f) + 0.99f);
                    break;

                case 4:
                    cellWidth = (int) ((bitmapWidth / 3.0f) + 0.99f);
                    break;

                case 6:
                    // Layout 6 divides as integers first, so 1081 gives 540 rather than 541.
                    cellWidth = (int) ((bitmapWidth / 2) + 0.99f);
                    break;

                case 7:
                    switch (index) {
                        case 1:
                            break;
                        default:
                            cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;

                case 8:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                case 9:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                case 10:
                    switch (index) {
                        case 1:
                            cellWidth = (int) ((bitmapWidth * 2.0f / 3.0f) + 0.99f);
                            break;
                        case 2:
                            cellWidth = (int) ((bitmapWidth * 1.0f / 3.0f) + 0.99f);
                            break;
                        default:
                            cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;

                case 11:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                default:
                    break;
            }
        } else {
            // Layout 1 is not listed here, so a non-rectangle layout 1 keeps the full width, as
            // in the rectangle branch.
            switch (borderInfo.getIndex()) {
                case 2:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 4:
                    cellWidth = (int) ((bitmapWidth / 3.0f) + 0.99f);
                    break;
                case 6:
                    cellWidth = (int) ((bitmapWidth / 2) + 0.99f);
                    break;
                case 7:
                    switch (index) {
                        case 1:
                            break;
                        default:
                            cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;
                case 8:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 9:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 10:
                    switch (index) {
                        case 1:
                            cellWidth = (int) ((bitmapWidth * 2.0f / 3.0f) + 0.99f);
                            break;
                        case 2:
                            cellWidth = (int) ((bitmapWidth * 1.0f / 3.0f) + 0.99f);
                            break;
                        default:
                            cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;
                case 11:
                    cellWidth = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                default:
                    break;
            }
        }
        return cellWidth;
    }

    // Draws one picture of the layout into its cell; after the last one the border lines follow.
    private void drawFrame(Bitmap bitmap, int index) {

        // Draws onto capturedBitmap, which shot 1 in cropFrameBitmap must have allocated. width is
        // the collage width and width × scale its height, with scale 4/3 for rectangles. Border
        // lines are drawn only with a layout's last shot, and only while drawBorder is set.
        Canvas canvas = new Canvas(capturedBitmap);
        int width = bitmapWidth;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float scale = 1;
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            scale = 1.3333334f;
        }
        switch (borderInfo.getIndex()) {
            case 1:
                // Layout 1 stretches the picture over the whole collage; the other layouts draw
                // each picture unscaled at its cell offset.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, (int) (width * scale)), null);
                if (drawBorder) {
                    Paint paint = createPaint();
                    float strokeWidth = paint.getStrokeWidth();
                    // Each outer line is moved half a stroke inward so all 10 pixels of its width
                    // stay on the canvas.
                    float adjustStroke = strokeWidth / 2;
                    // 上
                    canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                    // 右
                    canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                    // 下
                    canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                    // 左
                    canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                }
                break;
            // Layout 2: two halves side by side.
            case 2:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 3: two halves stacked.
            case 3:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 4: three columns at 0, 1/3 and 2/3 of the width.
            case 4:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, 0 + adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 3.0f, 0, width / 3.0f, width * scale, paint);
                            canvas.drawLine(width / 3.0f * 2, 0, width / 3.0f * 2, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 5: three rows at 0, 1/3 and 2/3 of the height.
            case 5:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 3, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale * 2 / 3, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3, width, width * scale / 3, paint);
                            canvas.drawLine(0, width * scale / 3 * 2, width, width * scale / 3 * 2, paint);
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Layout 6: a full-height left half, then two stacked cells on the right.
            case 6:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                            canvas.drawLine(width / 2.0f, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 7: a full-width top half, then two cells side by side below it.
            case 7:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 3: {
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                            canvas.drawLine(width / 2.0f, width * scale / 2.0f, width / 2.0f, width * scale, paint);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            // Layout 8: a 2x2 grid filled row by row.
            case 8:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2, width, width * scale / 2, paint);
                            canvas.drawLine(width / 2, 0, width / 2, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Layout 9: two columns of three rows, six shots filled row by row.
            case 9:
                int realWidth = width;
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, realWidth * scale / 3, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, realWidth / 2.0f, realWidth * scale / 3, null);
                        break;
                    case 5:
                        canvas.drawBitmap(bitmap, 0, realWidth * scale * 2 / 3.0f, null);
                        break;
                    case 6:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale * 2 / 3.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3, width, width * scale / 3, paint);
                            canvas.drawLine(0, width * scale / 3 * 2, width, width * scale / 3 * 2, paint);
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 10: a top row split at two thirds and a bottom row split in halves.
            case 10:

                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2, width, width * scale / 2, paint);
                            canvas.drawLine(width / 2.0f, width * scale / 2, width / 2.0f, width * scale, paint);
                            canvas.drawLine(width / 3.0f * 2, 0, width / 3.0f * 2, width * scale / 2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Layout 11: the left column holds a top cell two thirds high and a bottom cell, and
            // the full-height right half is drawn third.
            case 11:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 3.0f * 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                            canvas.drawLine(0, width * scale / 3.0f * 2, width / 2.0f, width * scale / 3.0f * 2, paint);
                        }

                        break;
                    default:
                        break;
                }
                break;
            // Layout 12: a top cell two thirds of the height and a bottom third below it.
            case 12:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 3.0f * 2, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3.0f * 2, width, width * scale / 3.0f * 2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the adjust button, saves the current camera parameters as a flattened string, then
     * sets up white balance, hides ISO and wires exposure before showing the popup one bar high at
     * two bar heights from the top.
     */
    private void showAdjustPopup() {

        findViewById(R.id.camera_adjust_img_ly).setVisibility(View.INVISIBLE);

        // remember the current camera parameters
        cameraParams = cameraManager.camera.getParameters().flatten();
        int centerY = findViewById(R.id.topbar).getHeight() / 2;
        if (adjustView == null) {
            adjustView = LayoutInflater.from(this).inflate(R.layout.view_camera_adjust, null);
        }
        setupWhiteBalance(adjustView);
        hideIsoControl(adjustView);
        setupExposureControl(adjustView);

        adjustPopup = new PopupWindow(adjustView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                barHeight,
                true);
        adjustPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        adjustPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99242525);
        adjustPopup.setBackgroundDrawable(dw);
        adjustPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        adjustPopup.showAtLocation((View) findViewById(R.id.bottom_tool_parent), Gravity.TOP, 0, barHeight * 2);
    }

    /**
     * The bar's 0-100 progress maps to exposure compensation with 50 as neutral, and the value
     * label follows the thumb. Progress 75 with a maximum of 12 shows 6 and sets (0.75 - 0.5) × 2
     * × 12 = 6.
     */
    private void setupExposureControl(View view) {
        exposureSeekBar = (SeekBar) view.findViewById(R.id.camera_adjust_seekbar);
        final int margin = ScreenUtils.dip2px(getApplicationContext(), 20.0f);
        int textHeight = (int) (barHeight / 3.0f/ 12.0f * 5);
        int height = barHeight;
        exposureValueText = (TextView) view.findViewById(R.id.num_tv);
        if (exposureTextParams == null) {
            exposureTextParams = (FrameLayout.LayoutParams) exposureValueText.getLayoutParams();
            exposureTextParams.height = textHeight;
            exposureTextParams.topMargin = 0;
            int textSize = ScreenUtils.px2dip(getApplication(), textHeight);
            exposureValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 5.0f * 3);
            // The label is sized and the exposure range read only once per popup view; the label's
            // half width is what centers it on the thumb.
            labelHalfWidth = exposureTextParams.width / 2;
            // maxExposure keeps the maximum and minExposure the minimum exposure compensation. The
            // label and restore code scale by these.
            maxExposure = cameraManager.camera.getParameters().getMaxExposureCompensation();
            minExposure = cameraManager.camera.getParameters().getMinExposureCompensation();
        }
        exposureSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        exposureProgress = exposureSeekBar.getProgress();
                        float exposurePercentage = exposureProgress / 100.0f;
                        setExposureCompensation(exposurePercentage);
                        exposureTextParams = (FrameLayout.LayoutParams) exposureValueText.getLayoutParams();
                        // leftMargin is the usable track width times the fraction plus the margins
                        // minus half the label; with width 1000 and a 60-pixel margin, at 50% the
                        // label's center sits at 440 + 60 = 500.
                        seekBarWidth = seekBar.getWidth();
                        // move the value label along with the seek bar thumb
                        exposureTextParams.leftMargin = (int) ( (seekBarWidth - 2 * margin) * exposurePercentage + gapLeft + margin - labelHalfWidth);
                        exposureValueText.setLayoutParams(exposureTextParams);
                        if (exposureProgress >= 50)
                        {
                            exposureValueText.setText(""
                                    + ((int) ((exposureProgress - 50) / 50.0f * maxExposure)));
                        }else{
                            // Below 50 the value shown is negative: progress 25 with a minimum of
                            // -12 gives -(int)(-0.5 × -12) = -6.
                            exposureValueText.setText(""
                                    + (- (int) ((exposureProgress - 50) / 50.0f * minExposure)));
                        }
                    }
                });
        if (exposureValue != 0) {
            exposureSeekBar.setProgress(exposureValue);
            if (exposureValue >= 0) {
                exposureSeekBar.setProgress((int) (exposureValue / (maxExposure * 1.0f) * 50.0f + 50));
                exposureValueText.setText(""
                                + exposureValue
                );
            }
        }
    }
    View wbCloudyView;
    /**
     * Hides the white balance row when the camera offers one mode or none. Otherwise each of five
     * presets gets its button shown and wired only if supported; buttons are looked up only while
     * their field is still null.
     */
    private void setupWhiteBalance(View view) {
        List<String> whiteBalances = cameraManager.camera.getParameters().getSupportedWhiteBalance();
        if (whiteBalances == null || whiteBalances.size() <= 1) {
            view.findViewById(R.id.camera_wb_layout).setVisibility(View.GONE);
            view.findViewById(R.id.adjust_camera_wb_txt).setVisibility(View.GONE);
            return;
        }
        if (wbAutoView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                wbAutoView = view.findViewById(R.id.adjust_camera_wb_auto);
                wbAutoView.setVisibility(View.VISIBLE);
                wbAutoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(wbAutoView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    }
                });
            }
        }
        if (wbIncandescentView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
                wbIncandescentView = view.findViewById(R.id.adjust_camera_wb_incandescent);
                wbIncandescentView.setVisibility(View.VISIBLE);
                wbIncandescentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(wbIncandescentView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                    }
                });
            }
        }
        if (wbDaylightView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                wbDaylightView = view.findViewById(R.id.adjust_camera_wb_daylight);
                wbDaylightView.setVisibility(View.VISIBLE);
                wbDaylightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(wbDaylightView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                    }
                });
            }
        }
        if (wbFluorescentView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                wbFluorescentView = view.findViewById(R.id.adjust_camera_wb_fluorescent);
                wbFluorescentView.setVisibility(View.VISIBLE);
                wbFluorescentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(wbFluorescentView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                    }
                });
            }
        }
        if (wbCloudyView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
                wbCloudyView = view.findViewById(R.id.adjust_camera_wb_cloudy_daylight);
                wbCloudyView.setVisibility(View.VISIBLE);
                wbCloudyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(wbCloudyView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                    }
                });
            }
        }
    }

    /**
     * Clears every preset's selected state, then marks view; a null view leaves none selected.
     */
    private void updateWhiteBalanceSelection(View view) {
        if (wbAutoView != null) {
            wbAutoView.setSelected(false);
        }
        if (wbIncandescentView != null) {
            wbIncandescentView.setSelected(false);
        }
        if (wbDaylightView != null) {
            wbDaylightView.setSelected(false);
        }
        if (wbFluorescentView != null) {
            wbFluorescentView.setSelected(false);
        }
        if (wbCloudyView != null) {
            wbCloudyView.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }
    }

    private void hideIsoControl(View view) {
        view.findViewById(R.id.camera_iso_layout).setVisibility(View.GONE);
    }

    /**
     * Sets value without checking the supported list; the only callers pass presets that
     * setupWhiteBalance found supported.
     */
    public void setWhiteBalance(String value) {
        Camera.Parameters params = cameraManager.camera.getParameters();
        List<String> whiteBalances = params.getSupportedWhiteBalance();
        params.setWhiteBalance(value);
        cameraManager.camera.setParameters(params);
    }

    /**
     * ev is a 0..1 fraction with 0.5 neutral: above it the value scales toward the maximum, below
     * it toward the minimum, truncated toward zero. With a range of -12..12, ev 0.2 gives
     * (int)(-12 × 0.6) = -7.
     */
    public void setExposureCompensation(float ev) {
        Camera.Parameters params = cameraManager.camera.getParameters();
        int maxValue = params.getMaxExposureCompensation();
        int minValue = params.getMinExposureCompensation();
        if (ev >= 0.5)
        {
            params.setExposureCompensation((int) (maxValue * ((ev - 0.5f) * 2.0f)));
        }else{
            params.setExposureCompensation((int) (minValue * ((0.5f - ev) * 2.0f)));
        }

        cameraManager.camera.setParameters(params);
    }

    // maps the block of one face from [0,1] to [-1,1], flipping y
    public float[] normalizeCoordsEven(float[] srcPoints, float[] dstPoints, int srcPadding, int dstPadding)
    {
        // srcPadding is the face index and dstPadding the face count, so one block is src.length /
        // count floats. Even indices are x and odd ones y: x 0.75 becomes 0.5 and y 0.25 becomes
        // 0.5.
        int NUM_POINTS = srcPoints.length / dstPadding;

        for(int i = srcPadding*NUM_POINTS; i < (srcPadding+1)*NUM_POINTS; i++)
        {
            if (i % 2 == 0)  //x坐标
            {
                if (srcPoints[i] >= 0.5f)
                {
                    dstPoints[i] = (srcPoints[i] - 0.5f)/0.5f;
                }else
                {
                    dstPoints[i] = (-(0.5f - srcPoints[i])/0.5f);
                }
            }else // y坐标
            {
                if (srcPoints[i] >= 0.5f)
                {
                    dstPoints[i] = (-(srcPoints[i]-0.5f)/0.5f);

                }else
                {
                    dstPoints[i] = ((0.5f - srcPoints[i])/0.5f);
                }
            }
        }
        return dstPoints;
    }

    // like normalizeCoordsEven, but skips the two values after each y
    public float[] normalizeCoordsSkipping(float[] srcPoints, float[] dstPoints, int srcPadding, int dstPadding)
    {
        int NUM_POINTS = srcPoints.length / dstPadding;

        for(int i = srcPadding*NUM_POINTS; i < (srcPadding+1)*NUM_POINTS; i++)
        {
            if (i % 2 == 0)  //x坐标
            {
                if (srcPoints[i] >= 0.5f)
                {
                    dstPoints[i] = (srcPoints[i] - 0.5f)/0.5f;
                }else
                {
                    dstPoints[i] = (-(0.5f - srcPoints[i])/0.5f);
                }
            }else // y坐标
            {
                if (srcPoints[i] >= 0.5f)
                {
                    dstPoints[i] = (-(srcPoints[i]-0.5f)/0.5f);
                }else
                {
                    dstPoints[i] = ((0.5f - srcPoints[i])/0.5f);
                }
                // With the four-float x, y, z, w records of mapFaceStickerVertices, this converts
                // only x and y and leaves z and w for the caller to copy. Index parity still
                // decides x or y, which works because each record starts on an even index.
                i = i+2;
            }
        }
        return dstPoints;
    }
    /**
     * Reports the filter name and the sticker's unique name through onPhotoTaken; with no sticker
     * the text reads "null".
     */
    private void logTakePhotoParams() {
        onPhotoTaken("takephoto-filter:" + filterName + "-sticker:" + (stickerMaterial != null ? stickerMaterial.getUniqueName() : null));
    }

    private SeekBar exposureSeekBar;
    boolean fastMode = false;

    private TextView exposureValueText;
    private int maxExposure;
    private FrameLayout.LayoutParams exposureTextParams;
    private int minExposure;
    private float rotationAngle;
    private WBStickerMaterialRes stickerMaterial;

    private int exposureValue = 0;
    private float k = 0;
    private float cosTheta = 1.f;
    private float sinTheta = 0.f;

    private float faceScale = 1.0f;
    private int faceMode;
    public void updateRotationFrame(final PointF center, final PointF chin, final PointF noseCenter, final PointF forehead) {
        k = (chin.y - noseCenter.y) / (chin.x - noseCenter.x);
        cosTheta = (float)(1.0/Math.sqrt(k*k+1));
        sinTheta =  cosTheta*k;

        faceScale = 1.0f;
        // Orientations 1 and 2 enlarge the face scale. mapFaceStickerVertices also tests this field
        // against 1.528 to pick its height ratio.
        if (faceppHolder.orientation == 1 || faceppHolder.orientation == 2)
        {
            faceScale = 1.528f;
        }
        float angle = (float) angleBetween(forehead, center);
        rotationAngle = angle;
    }

    public void mapFaceStickerVertices(PointF center, PointF chin, PointF noseCenter, PointF leftEar, PointF rightEar, Facepp.Face face_info, final
    float faceScale, final int faceNum, int numFaces, float[] positions, float[] mTexPositions)
    {
        float halfFW = distanceBetween(chin, noseCenter) * (3.7f * faceScale);
        float ratio = 1.528f;
        // The ratio of half-height to half-width is about 0.5625 (aspectMode 0) or 0.75 when the
        // stored faceScale is at least 1.528. Otherwise it is 2.0377536 (aspectMode 0) or 1.528.
        // With halfFW 100, halfFH is about 56, 75, 204 or 153.
        if (this.faceScale >= 1.528f) {
            ratio = 1.0f / (aspectMode == 0 ? 1.7777f : 1.333f);
        } else if (aspectMode == 0)
            ratio = 2.0377536f;
        float halfFH = ratio * halfFW;

        float eye2NoseDistance = distanceBetween(leftEar, chin);
        float eye2NoseDistanceReverse = distanceBetween(rightEar, chin);

        PointF p1 = offsetPointByAngle(center, halfFW, rotationAngle);
        PointF p2 = offsetPointByAngle(center, -halfFW, rotationAngle);

        float x_A = p1.x - cosTheta * halfFH;
        float y_A = p1.y - sinTheta * halfFH;
        float x_B = p1.x + cosTheta * halfFH;
        float y_B = p1.y + sinTheta * halfFH;

        float x_C = p2.x - cosTheta * halfFH;
        float y_C = p2.y - sinTheta * halfFH;
        float x_D = p2.x + cosTheta * halfFH;
        float y_D = p2.y + sinTheta * halfFH;

        // cosTheta is never negative, so between 90 and 270 degrees the offsets are flipped to
        // keep A, B, C and D on the same sides of the face.
        if ((90.0f < (rotationAngle)) && ((rotationAngle) < 180.0f)) {
            x_A = p1.x + cosTheta * halfFH;
            x_B = p1.x - cosTheta * halfFH;
            x_C = p2.x + cosTheta * halfFH;
            x_D = p2.x - cosTheta * halfFH;

            y_A = p1.y + sinTheta * halfFH;
            y_B = p1.y - sinTheta * halfFH;
            y_C = p2.y + sinTheta * halfFH;
            y_D = p2.y - sinTheta * halfFH;
        }
        if ((180.0f < (rotationAngle)) && ((rotationAngle) < 270.0f)) {
            x_A = p1.x + cosTheta * halfFH;
            x_B = p1.x - cosTheta * halfFH;
            x_C = p2.x + cosTheta * halfFH;
            x_D = p2.x - cosTheta * halfFH;

            y_A = p1.y + sinTheta * halfFH;
            y_B = p1.y - sinTheta * halfFH;
            y_C = p2.y + sinTheta * halfFH;
            y_D = p2.y - sinTheta * halfFH;
        }

        List<PointF> pointFs = new ArrayList<>();
        PointF pointF_C = new PointF(x_C, y_C);
        PointF pointF_D = new PointF(x_D, y_D);

        PointF pointF_A = new PointF(x_A, y_A);
        PointF pointF_B = new PointF(x_B, y_B);
        pointFs.add(pointF_C);
        pointFs.add(pointF_D);
        pointFs.add(pointF_A);
        pointFs.add(pointF_B);

        double pitchDegree = Math.abs(face_info.yaw) / (Math.PI / 2);
        int right;
        float tb_yaw = 0;
        // the w of the corners on one side grows with the yaw
        if (face_info.yaw > 0)
        {
            right = 1;
            // With a positive yaw, leftEar 0.08 and rightEar 0.1 from chin give tb_yaw = (1 - 0.8)
            // × 0.3 = 0.06, so corners C and A get w 1.06 and D and B keep 1.
            tb_yaw = (1 - eye2NoseDistance / eye2NoseDistanceReverse)*0.3f;
        }else
        {
            right = 0;
            tb_yaw = (1 - eye2NoseDistanceReverse / eye2NoseDistance)*0.3f;
        }
        Log.i("lucamapping4", "face_info.yaw:" +face_info.yaw+" tb_yaw:"+tb_yaw);

        {
            positions[16 * faceNum + 0] = pointF_C.x;
            positions[16 * faceNum + 1] = pointF_C.y;
            positions[16 * faceNum + 2] = 0.f;
            positions[16 * faceNum + 3] = (right == 1) ? 1.0f + tb_yaw: 1.0f;
            Log.i("lucawww", "左下角    D_x:"+pointF_C.x+" D_y:"+pointF_C.y+" w:" +( (right == 1) ? 1.0f + tb_yaw: 1.0f)+" x/w:"+pointF_C.x/((right == 1) ? 1.0f + tb_yaw: 1.0f) +" y/w:"+pointF_C.y/((right == 1) ? 1.0f + tb_yaw: 1.0f) );
            positions[16 * faceNum + 4] = pointF_D.x;
            positions[16 * faceNum + 5] = pointF_D.y;
            positions[16 * faceNum + 6] = 0.f;
            positions[16 * faceNum + 7] = (right == 1) ? 1.0f : 1.0f + tb_yaw;
            Log.i("lucawww", "右下角    E_x:"+pointF_D.x+" E_y:"+pointF_D.y+" w:" +( (right == 1) ? 1.0f : 1.0f + tb_yaw)+" x/w:"+pointF_D.x/((right == 1) ? 1.0f : 1.0f + tb_yaw) +" y/w:"+pointF_D.y/((right == 1) ? 1.0f : 1.0f + tb_yaw) );
            positions[16 * faceNum + 8] = pointF_A.x;
            positions[16 * faceNum + 9] = pointF_A.y;
            positions[16 * faceNum + 10] = 0.f;
            positions[16 * faceNum + 11] = (right == 1) ? 1.0f + tb_yaw: 1.0f;
            Log.i("lucawww", "左上角    B_x:"+pointF_A.x+" B_y:"+pointF_A.y+" w:" +( (right == 1) ? 1.0f + tb_yaw: 1.0f)+" x/w:"+pointF_A.x/((right == 1) ? 1.0f + tb_yaw: 1.0f) +" y/w:"+pointF_A.y/((right == 1) ? 1.0f + tb_yaw: 1.0f) );

            positions[16 * faceNum + 12] = pointF_B.x;
            positions[16 * faceNum + 13] = pointF_B.y;
            positions[16 * faceNum + 14] = 0.f;
            positions[16 * faceNum + 15] = (right == 1) ? 1.0f : 1.0f  + tb_yaw;
            Log.i("lucawww", "右上角    C_x:"+pointF_B.x+" C_y:"+pointF_B.y+" w:" +( (right == 1) ? 1.0f : 1.0f  + tb_yaw)+" x/w:"+pointF_B.x/((right == 1) ? 1.0f : 1.0f  + tb_yaw) +" y/w:"+pointF_B.y/((right == 1) ? 1.0f : 1.0f  + tb_yaw) );
        }
        // Normalization reads positions, the raw block, and writes mTexPositions; the w values are
        // then copied over, since the skipping pass leaves them untouched.
        normalizeCoordsSkipping(positions,mTexPositions,faceNum,numFaces);
        mTexPositions[16 * faceNum + 3] = positions[16 * faceNum + 3];
        mTexPositions[16 * faceNum + 7] = positions[16 * faceNum + 7];
        mTexPositions[16 * faceNum + 11] = positions[16 * faceNum + 11];
        mTexPositions[16 * faceNum + 15] = positions[16 * faceNum + 15];
    }

    public List<PointF> computeStickerCorners(PointF center, PointF chin, PointF noseCenter, PointF forehead) {
        float aderLength = distanceBetween(center, chin);
        PointF point = offsetPointByAngle(center, 0.474f * distanceBetween(noseCenter, forehead) * faceScale, rotationAngle);
        PointF noseCenterAfterRotation = point;
        PointF lowerCenterAfterRotation = offsetPointByAngle(center, -1.1f * aderLength, rotationAngle);

        float l1 = distanceBetween(noseCenter, center) * 1.25f;
        float l2 = distanceBetween(forehead, center) * 1.25f;

        float x_A = noseCenterAfterRotation.x - cosTheta * l1;
        float y_A = noseCenterAfterRotation.y - sinTheta * l1;
        float x_B = noseCenterAfterRotation.x + cosTheta * l2;
        float y_B = noseCenterAfterRotation.y + sinTheta * l2;

        float x_C = lowerCenterAfterRotation.x - cosTheta * l1;
        float y_C = lowerCenterAfterRotation.y - sinTheta * l1;
        float x_D = lowerCenterAfterRotation.x + cosTheta * l2;
        float y_D = lowerCenterAfterRotation.y + sinTheta * l2;

        if ((90.0f < (rotationAngle)) && ((rotationAngle) < 180.0f)) {
            x_A = noseCenterAfterRotation.x + cosTheta * l1;
            x_B = noseCenterAfterRotation.x - cosTheta * l2;
            x_C = lowerCenterAfterRotation.x + cosTheta * l1;
            x_D = lowerCenterAfterRotation.x - cosTheta * l2;

            y_A = noseCenterAfterRotation.y + sinTheta * l1;
            y_B = noseCenterAfterRotation.y - sinTheta * l2;
            y_C = lowerCenterAfterRotation.y + sinTheta * l1;
            y_D = lowerCenterAfterRotation.y - sinTheta * l2;
        }
        if ((180.0f < (rotationAngle)) && ((rotationAngle) < 270.0f)) {
            x_A = noseCenterAfterRotation.x + cosTheta * l1;
            x_B = noseCenterAfterRotation.x - cosTheta * l2;
            x_C = lowerCenterAfterRotation.x + cosTheta * l1;
            x_D = lowerCenterAfterRotation.x - cosTheta * l2;

            y_A = noseCenterAfterRotation.y + sinTheta * l1;
            y_B = noseCenterAfterRotation.y - sinTheta * l2;
            y_C = lowerCenterAfterRotation.y + sinTheta * l1;
            y_D = lowerCenterAfterRotation.y - sinTheta * l2;
        }

        List<PointF> pointFs = new ArrayList<>();
        PointF pointF_A = new PointF(x_A, y_A);
        PointF pointF_B = new PointF(x_B, y_B);
        PointF pointF_C = new PointF(x_C, y_C);
        PointF pointF_D = new PointF(x_D, y_D);
        pointFs.add(pointF_A);
        pointFs.add(pointF_B);
        pointFs.add(pointF_D);
        pointFs.add(pointF_C);

        PointF central = new PointF(noseCenterAfterRotation.x, noseCenterAfterRotation.y);
        pointFs.add(central);
        return pointFs;
    }

    /**
     * Two points moved from ro3 and ro4 by 0.32 × their distance × faceScale along the ro1 to ro2
     * direction; y grows, except between 90 and 270 degrees where both moves reverse. On the back
     * camera the pair is swapped so codes 401 and 402 keep their sides.
     */
    public List<PointF> computeAfPoints(PointF ro1, PointF ro2 , PointF ro3, PointF ro4) {
        float noseEyeDist = distanceBetween(ro3, ro4) * 0.32f * faceScale;
        float k = (ro1.y - ro2.y) / (ro1.x - ro2.x);
        float cosK = (float)(1.0/Math.sqrt(k*k+1));
        float sinK =  cosK*k;
        float x_AF_1 = 0.f;
        float y_AF_1 = 0.f;
        float x_AF_2 = 0.f;
        float y_AF_2 = 0.f;

        if (k < 0) {
            x_AF_1 = ro3.x - cosK * noseEyeDist;
            y_AF_1 = ro3.y + Math.abs(sinK * noseEyeDist);
            x_AF_2 = ro4.x - cosK * noseEyeDist;
            y_AF_2 = ro4.y + Math.abs(sinK * noseEyeDist);
            Log.i("lucaya", "rotateAF:" + rotationAngle);

            if ((90.0f < (rotationAngle)) && ((rotationAngle) < 270.0f)) {
                x_AF_1 = ro3.x + cosK * noseEyeDist;
                y_AF_1 = ro3.y -Math.abs( sinK * noseEyeDist);
                x_AF_2 = ro4.x + cosK * noseEyeDist;
                y_AF_2 = ro4.y - Math.abs(sinK * noseEyeDist);
            }

            List<PointF> loc = new ArrayList<>();
            if (frontCamera)
            {
                loc.add(new PointF(x_AF_1, y_AF_1));
                loc.add(new PointF(x_AF_2, y_AF_2));
            }else
            {
                loc.add(new PointF(x_AF_2, y_AF_2));
                loc.add(new PointF(x_AF_1, y_AF_1));
            }
            return loc;
        } else {
            x_AF_1 = ro3.x + cosK * noseEyeDist;
            y_AF_1 = ro3.y + Math.abs(sinK * noseEyeDist);
            x_AF_2 = ro4.x + cosK * noseEyeDist;
            y_AF_2 = ro4.y + Math.abs(sinK * noseEyeDist);
            if ((90.0f < (rotationAngle)) && ((rotationAngle) < 270.0f)) {
                x_AF_1 = ro3.x - cosK * noseEyeDist;
                y_AF_1 = ro3.y -Math.abs( sinK * noseEyeDist);
                x_AF_2 = ro4.x - cosK * noseEyeDist;
                y_AF_2 = ro4.y - Math.abs(sinK * noseEyeDist);
            }

            List<PointF> loc = new ArrayList<>();
            if (frontCamera)
            {
                loc.add(new PointF(x_AF_1, y_AF_1));
                loc.add(new PointF(x_AF_2, y_AF_2));
            }else
            {
                loc.add(new PointF(x_AF_2, y_AF_2));
                loc.add(new PointF(x_AF_1, y_AF_1));
            }

            return loc;
        }
    }

    public List<PointF> computeBoundingPoints(PointF p0, PointF p1, PointF p2, PointF p3) {
        float eyeDist = distanceBetween(p0, p1);
        float l1 = distanceBetween(p2, p0)*1.6f;
        float l2 = distanceBetween(p3, p0)*1.6f;
        float beta = l1/l2;
        float alpha = eyeDist * 0.45f;
        float kappa = 1.0f;
        // beta compares p2's and p3's distances from p0 and is clamped to 0.5..2; kappa is 1 at
        // beta 1 and falls to 0.69 at either limit. The far edge lies 1.98 × eyeDist × kappa (×
        // 1.15) from p0 along the angle, the near edge 0.45 × eyeDist (× 1.15), and the sides
        // reach l1 and l2.
        if (beta>1.f){
            if (beta> 2.f)
            {
                beta = 2.f;
            }
            kappa = 1.31f - 0.31f*beta;
        }else {
            if (beta < 0.5f)
            {
                beta = 0.5f;
            }
            kappa =  0.38f + 0.62f*beta;
        }
        PointF point = offsetPointByAngle(p0,1.98f * eyeDist*kappa,  rotationAngle);
        PointF noseCenterAfterRotation = point;
         point = offsetPointByAngle(p0, alpha, rotationAngle);
        PointF foreheadCenterAfterRotation = point;

        float x_A = noseCenterAfterRotation.x - cosTheta * l1;
        float y_A = noseCenterAfterRotation.y - sinTheta * l1;
        float x_B = noseCenterAfterRotation.x + cosTheta * l2;
        float y_B = noseCenterAfterRotation.y + sinTheta * l2;

        float x_C = foreheadCenterAfterRotation.x - cosTheta * l1;
        float y_C = foreheadCenterAfterRotation.y - sinTheta * l1;
        float x_D = foreheadCenterAfterRotation.x + cosTheta * l2;
        float y_D = foreheadCenterAfterRotation.y + sinTheta * l2;

        if ((90.0f < (rotationAngle)) && ((rotationAngle) < 180.0f)) {
            x_A = noseCenterAfterRotation.x + cosTheta * l1;
            x_B = noseCenterAfterRotation.x - cosTheta * l2;
            x_C = foreheadCenterAfterRotation.x + cosTheta * l1;
            x_D = foreheadCenterAfterRotation.x - cosTheta * l2;

            y_A = noseCenterAfterRotation.y + sinTheta * l1;
            y_B = noseCenterAfterRotation.y - sinTheta * l2;
            y_C = foreheadCenterAfterRotation.y + sinTheta * l1;
            y_D = foreheadCenterAfterRotation.y - sinTheta * l2;
        }
        if ((180.0f < (rotationAngle)) && ((rotationAngle) < 270.0f)) {
            x_A = noseCenterAfterRotation.x + cosTheta * l1;
            x_B = noseCenterAfterRotation.x - cosTheta * l2;
            x_C = foreheadCenterAfterRotation.x + cosTheta * l1;
            x_D = foreheadCenterAfterRotation.x - cosTheta * l2;

            y_A = noseCenterAfterRotation.y + sinTheta * l1;
            y_B = noseCenterAfterRotation.y - sinTheta * l2;
            y_C = foreheadCenterAfterRotation.y + sinTheta * l1;
            y_D = foreheadCenterAfterRotation.y - sinTheta * l2;
        }

        List<PointF> loc = new ArrayList<>();
        loc.add(new PointF(x_A, y_A));
        loc.add(new PointF(x_B, y_B));
        loc.add(new PointF(x_C, y_C));
        loc.add(new PointF(x_D, y_D));

        return loc;
    }

    private boolean isFlashTorch = false;
    private boolean isFlashAuto = true;

    private boolean isFlashEnabled = false;

    private FilterBarData filterBar2;
    private class ShareNavigateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StickerCameraActivity.this, getEditActivityClass());
            intent.putExtra("PreviewActivity", getPreviewActivityClass().getName());
            intent.putExtra("ShareActivity", getShareActivityClass().getName());
            startActivity(intent);
            finish();
        }
    }

    /**
     * The front camera toggles full screen brightness as its flash. The back camera, if it has
     * more than one flash mode, cycles through three states: ON only arms the torch for captures,
     * TORCH lights it now, and the third tap turns the flash off.
     */
    private class FlashClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("flash_light");
            if (cameraManager.camera == null) return;
            List<String> flashModes = cameraManager.camera.getParameters().getSupportedFlashModes();

            if (cameraManager.isFrontCamera()) {

                if (isFlashEnabled) {
                    flashIcon.setImageBitmap(brightnessOffBitmap);
                    setScreenBrightness(false);
                    isFlashEnabled = false;
                } else {
                    flashIcon.setImageBitmap(brightnessBitmap);
                    setScreenBrightness(true);
                    isFlashEnabled = true;
                }

            } else {
                if (flashModes == null || flashModes.size() == 1) {
                    return;
                } else {

                    flashMode = cameraManager.getFlashMode();
                    messageView.setTextSize(50);

                    // The cycle is tracked by three flags: isFlashAuto marks the start,
                    // isFlashTorch the armed state and isFlashOn the lit torch.
                    if (isFlashOn) {//OFF
                        flashMode = Camera.Parameters.FLASH_MODE_OFF;
                        messageView.setMessage(getString(R.string.flash_light_off), 500, 1000);
                        flashIcon.setImageBitmap(flashOffBitmap);
                        isFlashOn = false;
                        isFlashAuto = true;
                        cameraManager.setFlashMode(flashMode);
                    } else if (isFlashAuto) {//ON
                        isTorchEnabled = true;
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                        messageView.setMessage(getString(R.string.flash_light_on), 500, 1000);
                        flashIcon.setImageBitmap(flashOnBitmap);
                        isFlashAuto = false;
                        isFlashTorch = true;
                    } else if (isFlashTorch) {//TORCH
                        isTorchEnabled = false;
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                        messageView.setMessage(getString(R.string.flash_light_torch), 500, 1000);
                        flashIcon.setImageBitmap(flashTorchBitmap);
                        isFlashTorch = false;
                        isFlashOn = true;
                        cameraManager.setFlashMode(flashMode);
                    }
                    messageView.show();

                }
            }
        }
    }

    /**
     * Opens the result screen in shared mode and closes the camera.
     */
    private void openShareActivity2() {
        Intent intent = new Intent(StickerCameraActivity.this, getResultActivityClass());
        intent.putExtra("shared", true);
        startActivity(intent);
        finish();
    }

    private class RandomFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Unlike a pick from the bar, this sets currentFilter without filterChanged, so
            // updateFilterChain rebuilds the whole chain.
            if (filterBar2 == null) {
                filterBar2 = new FilterBarData(getApplicationContext());
            }
            int size = filterBar2.getCount();
            Random random = new Random();
            // One of the size - 1 filters other than the last pick, each as likely. The call
            // throws unless the bar holds at least two items.
            int position = random.nextInt(size - 1);
            // avoid picking the same filter twice in a row
            if (position >= lastFilterIndex) {
                position++;
            }
            // With size 15 and last index 1, nextInt(14) gives 0..13; values from 1 up shift by
            // one, so 1 is skipped and 14 becomes reachable.
            lastFilterIndex = position;
            FilterRes item = filterBar2.getItem(position);
            if (item != null) {
                currentFilterType = item.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(item.getName());
                currentFilter = FilterFactory.createFilter(getApplicationContext(), item.getFilterType());
                updateFilterChain();
            }
        }
    }

    /**
     * Tap mode is stored through CameraSettings.setRecording. Turning it on sets continuous
     * picture focus when supported and starts one autoFocus run, ignoring any error; turning it
     * off changes no camera parameter.
     */
    private class TapModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("tap_mode");
            if (isTapMode) {
                autoFocus = true;
                isTapMode = false;
                CameraSettings.setRecording(isTapMode);
                focusIcon.setImageBitmap(focusOffBitmap);
            } else {
                autoFocus = false;
                isTapMode = true;
                CameraSettings.setRecording(isTapMode);
                focusIcon.setImageBitmap(focusOnBitmap);
                // With no camera open the mode is only stored; the next resume applies it.
                if (cameraManager.camera == null) return;
                cameraManager.camera.cancelAutoFocus();
                Camera.Parameters pa = cameraManager.camera.getParameters();
                String focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                if (pa.getSupportedFocusModes().contains(focusMode)) {
                    pa.setFocusMode(focusMode);
                    cameraManager.camera.setParameters(pa);
                    try {
                        cameraManager.camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Cycles 0, 3, 5, 7 and back to 0 seconds, stored through CameraSettings.setSceneIndex; a
     * value outside that cycle is stored again unchanged. The off step shows the flash-off text.
     */
    private class CountdownClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("countdown_timer");

            messageView.setTextSize(24);
            if (countdownSeconds == 0) {
                countdownSeconds = 3;
                countdownView.setImageBitmap(countdownThreeBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 3S", 500, 1000);
            } else if (countdownSeconds == 3) {
                countdownSeconds = 5;
                countdownView.setImageBitmap(countdownFiveBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 5S", 500, 1000);
            } else if (countdownSeconds == 5) {
                countdownSeconds = 7;
                countdownView.setImageBitmap(countdownSevenBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 7S", 500, 1000);
            } else if (countdownSeconds == 7) {
                countdownSeconds = 0;
                countdownView.setImageBitmap(countdownOffBitmap);
                messageView.setMessage(getString(R.string.flash_light_off), 500, 1000);
            }
            CameraSettings.setSceneIndex(countdownSeconds);
            messageView.show();
        }
    }

    /**
     * Locks filter swipes for one second while the controller switches cameras. Flash and
     * brightness icons then follow the new facing, rotation is recomputed as in onResume, zoom
     * goes back to 0 and focus-mode support is read again; the new facing is stored through
     * CameraSettings.setAutoFocus.
     */
    private class CameraSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i("camtrace", "CameraSwitchClick");
            filterLocked = true;
            // Leaving the back camera, the flash cycle returns to its first state and flash is
            // forced off before the switch.
            if (!frontCamera) {
                isFlashOn = false;
                isFlashTorch = false;
                isFlashAuto = true;
                isTorchEnabled = false;
                cameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            cameraManager.switchCamera(previewWidth, previewHeight);

            if (isFlashEnabled) {
                setScreenBrightness(true);
            } else {
                setScreenBrightness(false);
            }

            if (cameraManager.isFrontCamera()) {

                if (isFlashEnabled) {
                    flashIcon.setImageBitmap(brightnessBitmap);
                } else {
                    flashIcon.setImageBitmap(brightnessOffBitmap);
                }

                frontCamera = true;

                CameraSettings.setAutoFocus(true);

            } else {
                flashIcon.setImageBitmap(flashOffBitmap);

                frontCamera = false;

                CameraSettings.setAutoFocus(false);

            }

            if (!frontCamera) {
                cameraRotation = cameraManager.orientation;
            } else {
                cameraRotation = 360 - cameraManager.orientation;
            }

            updateFlashButton();

            if (cameraManager.getCamera() == null) {
                Toast.makeText(StickerCameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
                return;
            }
            if (cameraManager.camera == null) return;
            Camera.Parameters params = cameraManager.camera.getParameters();
            if (params.isZoomSupported()) {
                params.setZoom(0);
                cameraManager.camera.setParameters(params);
            }

            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.size() == 1) {
                    hasFocusModes = false;
                } else {
                    hasFocusModes = true;
                }
            } else {
                hasFocusModes = false;
            }

            // A new Handler created on the UI thread unlocks swipes 1000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterLocked = false;
                }
            }, 1000);
        }
    }

    // Back to the live preview for the next picture, as after a failed save (24672).
    protected void reloadCamera() {
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        enableControls();
        progressView.setEnabled(true);
        cameraManager.camera.startPreview();
    }

    @Override
    public void onPreviewStateChanged(boolean enabled) {

    }

    /**
     * These hooks are empty or return null here; a subclass can override them to report events and
     * to name the preview, edit, share, setting and result screens that the intents above start.
     */
    protected void onPhotoTaken(String tag) {

    }

    protected void onVideoRecorded(String tag) {

    }

    public void onAlbumClicked() {

    }

    @Override
    public void onCameraReady() {

    }

    public void onCaptureEnd() {

    }

    public Class getPreviewActivityClass() {
        return null;
    }

    public Class getVideoPreviewActivityClass() {
        return null;
    }

    public Class getEditActivityClass() {
        return null;
    }

    public Class getShareActivityClass() {
        return null;
    }

    public Class getSettingActivityClass() {
        return null;
    }

    /**
     * The name BitmapSaver writes each picture under and message 25186 reads it back by.
     */
    public String getOriginalImageName() {
        return "camera_ori_img";
    }

    protected Class getResultActivityClass() {
        return null;
    }

    public Class getShareVideoActivityClass() {
        return null;
    }

    /**
     * Direction from point1 to point2 in degrees, measured clockwise from screen "up".
     */
    private double angleBetween( PointF point1,  PointF point2) {
        // Point2 straight above point1 (smaller y) gives 0, straight right 90, straight below 180
        // and straight left 270, so results lie in 0..360.
        double angle = 0;
        angle = -Math.toDegrees(Math.atan2(point2.y - point1.y, point2.x - point1.x));
        if (angle >= 0 && angle <= 90) {
            angle = 90 - angle;
        } else if (angle > 90 && angle <= 180) {
            angle = 360 - (angle - 90);
        } else if (angle < 0 && angle >= -90) {
            angle = -angle + 90;
        } else if (angle < -90 && angle >= -180) {
            angle = -angle + 90;
        }
        return angle;
    }

    public float distanceBetween( PointF point1,  PointF point2) {
        double d1 = (double)(point1.x - point2.x);
        
        double d2 = (double)(point1.y - point2.y);
        return (float) Math.sqrt(d1 * d1 + d2 * d2);
    }

    public void trackEvent(String event) {

    }

    // A tool's click is reported as any other camera item.
    public void trackClick(String clickName) {
        trackEvent(clickName);
    }

    /**
     * Moves startPoint by 1.15 * distance in the direction given by angle (degrees, as from angleBetween).
     */
    private PointF offsetPointByAngle( PointF startPoint, float distance, float angle) {
        // Angle 0 moves straight up (y decreases), 90 right, 180 down and 270 left, matching
        // angleBetween. Distance 10 at 90 gives sdistance 11.5 and offAngle 0, so x grows by 11.5.
        PointF newPoint = null;
        double offAngle;
        float sdistance = distance * 1.15F;
        if (angle >= 270 && angle <= 360) {
            if (angle == 360) {

                newPoint = new PointF(startPoint.x, startPoint.y - sdistance);
            } else {
                offAngle = (float) ((angle - 270) * 0.017453292519943295);
                float offsetX = (float) (sdistance * Math.cos(offAngle));
                float offsetY = (float) (offsetX * Math.tan(offAngle));
                newPoint = new PointF(startPoint.x - offsetX, startPoint.y - offsetY);
            }
        } else if (angle >= 0 && angle <= 90) {
            if (angle == 0) {
                newPoint = new PointF(startPoint.x, startPoint.y - sdistance);
            } else {
                offAngle = (float) ((90 - angle) * 0.017453292519943295);
                float offsetX = (float) (sdistance * Math.cos(offAngle));
                float offsetY = (float) (offsetX * Math.tan(offAngle));
                newPoint = new PointF(startPoint.x + offsetX, startPoint.y - offsetY);
            }
        } else if (angle > 90 && angle <= 180) {
            offAngle = (float) ((angle - 90) * 0.017453292519943295);
            newPoint = new PointF(startPoint.x + (float) (sdistance * Math.cos(offAngle)), startPoint.y + (float) (sdistance * Math.sin(offAngle)));
        } else if (angle > 180 && angle < 270) {
            offAngle = (float) ((270 - angle) * 0.017453292519943295);
            float offsetX = (float) (sdistance * Math.cos(offAngle));
            float offsetY = (float) (offsetX * Math.tan(offAngle));
            newPoint = new PointF(startPoint.x - offsetX, startPoint.y + offsetY);
        }
        return new PointF(newPoint.x, newPoint.y);
    }

    /**
     * Starts at 1, so the first random pick never lands on position 1.
     */
    private int lastFilterIndex = 1;

    /**
     * Adds the swipe-filter hint view once, while the first_launch preference is still absent, and
     * then stores it.
     */
    private void showFirstLaunchHint() {
        String launchFlag = PreferenceUtil.getValue(this, "camera_launch_times", "first_launch");
        if (launchFlag == null) {
            PreferenceUtil.setValue(this, "camera_launch_times", "first_launch", "has_launch");
            FilterNextHintView cv = new FilterNextHintView(this);
            filterHintContainer.addView(cv);
        }
    }

    // Message 25957 starts the video UI; the progress loop (recordVideoTask) saves the clip
    // when it ends with at least one second recorded, also when it stops at the time limit.
    private void startRecording() {
        longRecordStarted = false;
        shouldSaveVideo = true;
    }

    // Message 26214: the shutter was released, so the progress loop ends and saves the clip,
    // or discards it when it is shorter than one second.
    private void stopRecording() {
        isRecording = false;
    }

    // Only reached while isVideoMode is set, which nothing does; no separate video UI exists.
    private void switchToVideoUi(boolean videoMode) {
    }

    // The blink hint loop (periodicTask) is never posted, so there is no hint view to show.
    private void showBlinkHint() {
    }

    private void hideBlinkHint() {
    }

    // Draws the preview again after a ratio switch has resized it and rebuilt the filters.
    private void refreshPreview() {
        glView.requestRender();
    }
}
