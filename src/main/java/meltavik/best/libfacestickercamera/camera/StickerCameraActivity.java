package meltavik.best.libfacestickercamera.camera;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.engine.camera.CameraHelper;
import meltavik.best.libfacestickercamera.filter.FaceLocationFilter;
import meltavik.best.libfacestickercamera.filter.FilterGroup;
import meltavik.best.libfacestickercamera.filter.SkinSmoothFilter;
import meltavik.best.libfacestickercamera.filter.effect.FaceEffectFilter;
import meltavik.best.libfacestickercamera.filter.effect.FaceEyeScaleFilter;
import meltavik.best.libfacestickercamera.filter.effect.LuminanceWeightFilter;
import meltavik.best.libfacestickercamera.filter.effect.MultiTextureFilter;
import meltavik.best.libfacestickercamera.filter.multiinput.EyeEnlargeTwoInputFilter;
import meltavik.best.libfacestickercamera.filter.multiinput.FaceThreeInputFilter;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.state.CountDownTimer;
import meltavik.best.libfacestickercamera.utils.BitmapCache;
import meltavik.best.libfacestickercamera.utils.BitmapLoader;
import meltavik.best.libfacestickercamera.utils.UriPathResolver;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.MyImageView;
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
import com.megvii.facepp.sdk.Facepp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * This camera screen renders the preview through GL filters, takes pictures and records video.
 * When started for an image capture, it returns the picture as its result.
 */
public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {

    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StickerCameraActivity.this.trackClick("gridline");
            // The stored setting, not the icon, decides the direction of the toggle, so a setting
            // changed elsewhere is still flipped correctly here.
            if (!CameraSettings.isGridLineOn()) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the grid keeps its layout space
                // when hidden.
                StickerCameraActivity.this.gridView.setVisibility(0);
                StickerCameraActivity.this.gridIcon.setImageBitmap(StickerCameraActivity.this.gridOnIcon);
                CameraSettings.setGridLineOn(true);
            } else {
                StickerCameraActivity.this.gridView.setVisibility(4);
                StickerCameraActivity.this.gridIcon.setImageBitmap(StickerCameraActivity.this.gridOffIcon);
                CameraSettings.setGridLineOn(false);
            }
        }
    }

    private class BeautyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StickerCameraActivity.this.trackClick("beauty");
            // The flag flips on every click, and the icon always follows the new value.
            if (!StickerCameraActivity.this.isBeautyOn) {
                StickerCameraActivity.this.beautyIcon.setImageBitmap(StickerCameraActivity.this.beautyOnIcon);
                StickerCameraActivity.this.isBeautyOn = true;
            } else {
                StickerCameraActivity.this.beautyIcon.setImageBitmap(StickerCameraActivity.this.beautyOffIcon);
                StickerCameraActivity.this.isBeautyOn = false;
            }
            // The setting is stored and refreshFilters is called only after isBeautyOn has its new
            // value.
            CameraSettings.setBeautyOn(StickerCameraActivity.this.isBeautyOn);
            StickerCameraActivity.this.refreshFilters();
        }
    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StickerCameraActivity.this.trackBottomClick("bottom_filter");
            StickerCameraActivity.this.showFilterBar();
        }
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StickerCameraActivity.this.trackClick("setting");
            Intent intent = new Intent(StickerCameraActivity.this, StickerCameraActivity.this.getSettingActivityClass());
            StickerCameraActivity.this.startActivity(intent);
        }
    }
    public static boolean drawBorderFlag;
    /**
     * -1 means no camera has been chosen yet. As a static, the value outlives this instance and is
     * shared with any other.
     */
    public static int cameraId = -1;
    public static boolean isActive;
    float downX;
    float downY;
    String cameraParams;
    View topBarView;
    View bottomBarView;
    View filterLayoutView;
    View stickerLayoutView;
    View beautyLayoutView;
    private GPUStickerImage stickerImage;
    private CameraHelper cameraHelper;
    private CameraController cameraController;
    private Camera.Size pictureSize;
    private Bitmap capturedBitmap;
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
    private ImageView flashIcon;
    private ImageView gridIcon;
    private ImageView beautyIcon;
    private View moreLayout;
    private boolean isFlashOn;
    private boolean isTimerOn;
    private Bitmap flashOnIcon;
    private Bitmap flashOffIcon;
    private GLSurfaceView glSurfaceView;
    private FilterBarView filterBar;
    private View filterBarContainer;
    private ImageView filterIcon;
    private View bottomBar;
    private FrameLayout previewContainer;
    private LinearLayout messageLayout;
    private ShowMessage messageView;
    private TakePictureLightView lightFlashView;
    private CountDownTimerView countDownView;
    private CircleTimer circleTimer;
    private int previewWidth;
    private int previewHeight;
    private int pictureWidth;
    private int pictureHeight;
    private Bitmap timerIcon;
    private Bitmap gridOnIcon;
    private Bitmap gridOffIcon;
    private ImageView timerIconView;
    private int rectX;
    private int rectY;
    private int rectSize;
    private FrameLayout rectContainer;
    private RectOnCamera rectOnCamera;
    private View focusView;
    private View exposureView;
    private View shadeView;
    private Animation fadeIn;
    private Animation fadeOut;
    private AnimationSet animSet;
    private EyeEnlargeTwoInputFilter eyeEnlargeFilter;
    private FaceEyeScaleFilter faceEyeScaleFilter;
    private FaceThreeInputFilter faceThreeInputFilter;
    private LuminanceWeightFilter luminanceWeightFilter;
    private GPUImageVignetteFilter vignetteFilter;
    private FaceLocationFilter faceLocationFilter;
    private int[] textureIds;
    private Bitmap timerOffIcon;
    private Bitmap timer3Icon;
    private Bitmap timer5Icon;
    private Bitmap timer10Icon;
    private Bitmap beautyOnIcon;
    private Bitmap beautyOffIcon;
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
    private FaceEffectFilter faceEffectFilter;
    private SkinSmoothFilter skinSmoothFilter;
    private MultiTextureFilter multiTextureFilter;
    private FSFrameBorderManager borderManager;
    private List<FSFrameBorderRes> borderResList;
    private FrameBorderAdapter borderAdapter;
    private ImageView borderIconView;
    private CountDownTimer countDownTimer;
    private String stickerName;
    private ImageView albumButton;
    private CircularProgressView progressView;
    private long recordStartTime;
    private ExecutorService executorService;
    private String videoPath;
    private File videoFile;
    private long lastFrameTime;
    private Bitmap lastFrameBitmap;
    private int rotationDegree;
    private Facepp facepp;
    private com.b.a.a.b_2 faceDetectHelper;
    private boolean isFaceDetected;
    private boolean isFaceppInited;
    private Uri outputUri;
    private Bitmap previewBitmap;
    private BitmapCache bitmapCache;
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
    private View captureButton;
    private View timerItem;
    private CameraToolsView cameraTools;
    private double zoomDistance;
    private String modelPath;
    private String licensePath;
    private String stickerPath;
    private String stickerGroupName;
    private Facepp.FaceppConfig faceppConfig;
    private FilterBarData filterBarData;
    private WBStickerMaterialRes currentSticker;
    protected GPUFilterType currentFilterType;
    private CameraRadioView cameraRadioView;
    private ImageView backButton;
    private ImageView closeButton;
    private MyImageView beautyButtonImage;
    private TextView label;
    private FrameLayout stickerBarContainer;
    private FrameLayout beautyBarContainer;
    private FilterBarTheme2View filterBarTheme2;
    private StickerBarTheme3View stickerBar;
    private Beautybarview beautyBar;
    private ViewGroup rootLayout;
    private RelativeLayout mainLayout;
    private int mainLayoutHeight;
    private GPUImageFilter beautyFilter;
    private GPUImageFilter stickerFilter;
    protected FrameLayout frameContainer;
    protected FrameLayout bottomContainer;
    protected Bitmap whiteBitmap;
    protected int captureCount;
    protected FSBorderInfo borderInfo;
    protected String savePath;
    float lastX;
    float lastY;
    public boolean isLoading = false;
    protected boolean isCapturing = false;
    protected float captureInterval = 0.0F;
    protected int cameraMode = 1;
    protected int captureState = 0;
    protected List<byte[]> frameBuffers = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean isVideoMode = false;
    protected int frameInterval = 300;
    protected int frameIndex = 0;
    protected int ratioIndex = 0;
    boolean isZooming = false;
    private boolean isSwitchingCamera = false;
    private int lastOrientation = -1;
    long lastClickTime = 0L;
    String currentStickerName = "";
    List<GPUImageFilter> filterChain = new LinkedList<>();
    GPUImageCameraDrawerFilter cameraDrawer = null;
    int currentFilterIndex = 0;
    int whitenLevel = 20;
    int faceLeft = 0;
    int faceTop = 0;
    int faceRight = 0;
    int faceBottom = 0;
    private boolean isFocusing = false;
    private boolean isPaused = false;
    private float zoomLevel = 1.0F;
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
    /**
     * This is 16:9 as a float: 16 / 9 = 1.7778.
     */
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
    private List<GPUImageFilter> groupFilters = new ArrayList<>();
    /**
     * This must stay below groupFilters. Field initializers run top to bottom, so moving this line
     * above it would hand FilterGroup a null list.
     */
    private FilterGroup filterGroup = new FilterGroup(groupFilters);
    private int borderResIndex = 0;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSFrameBorderManager.FrameShape pendingFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isBorderChanged = false;
    private List<int[]> faceRects = new ArrayList<>();
    private int borderRow = 0;
    private int borderColumn = 0;
    private int borderStyleIndex = 0;
    private Handler uiHandler = new Handler();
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
    /**
     * Volatile, so a write made on one thread is seen by reads on another.
     */
    private volatile boolean isDetecting = false;
    private long detectStartTime = 0L;
    private long detectCostTime = 0L;
    private long renderStartTime = 0L;
    private long renderCostTime = 0L;
    private int frameCount = 0;
    private int faceCount = 0;
    private int fps = 0;
    private int detectInterval = 1;
    private boolean isAutoDetect = true;
    private boolean isFaceLost = false;
    private int faceAngle = 0;
    private boolean isBlinking = false;
    private boolean isMouthOpen = false;
    private boolean isSoundOn = true;
    private boolean isAutoSave = true;
    private boolean isMirror = true;
    private boolean isBeautyOn = true;
    private boolean isStickerShown = false;
    private boolean isVideoSaved = false;
    private boolean isRecordingPaused = false;
    /**
     * These are the record limit and progress step in milliseconds: 10000 / 100 gives 100 progress
     * steps.
     */
    private long maxRecordTime = 10000L;
    private long recordTick = 100L;
    private boolean isRecording = false;
    private boolean shouldSaveVideo = false;
    private boolean canSwitchCamera = true;
    private boolean isSwitchingRatio = false;
    private boolean isSavingVideo = false;
    /**
     * Field initializers run in order before any method, and rotationDegree has no initializer
     * here, so this always starts at 0.
     */
    int initialRotation = rotationDegree;
    private boolean fromImageCapture = false;
    /**
     * Volatile for the same reason: the state string may be written and read on different threads.
     */
    private volatile String faceppInitState = "NotInitSuccess";
    private boolean isLicenseChecked = false;
    // Repeats the hint every two seconds until the activity is paused
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!StickerCameraActivity.this.isPaused) {
                // The repost happens before the hint is shown. Once isPaused is true, the next run
                // posts nothing and the cycle ends, though an already posted hide still runs.
                StickerCameraActivity.this.uiHandler.postDelayed(StickerCameraActivity.this.periodicTask, 2000L);
                StickerCameraActivity.this.showBlinkHint();
                // With the 2000 ms repost and this 1000 ms hide, the hint is visible for about one
                // second of every two.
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
     * This dispatches capture and recording events by numeric code. Capture cases hand work on as
     * follow-up messages to this same handler, so each step runs on its thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 14720:
                    // Toast duration 0 is LENGTH_SHORT and 1 is LENGTH_LONG.
                    Toast.makeText(StickerCameraActivity.this, R.string.no_fitsize_error, 0).show();
                    break;
                case 22102:
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Crop Bitmap failure", 1).show();
                    StickerCameraActivity.this.dismissProcessDialog();
                    break;
                case 22359:
                    // Render mode 0 stops continuous drawing while the capture is processed. The
                    // failure cases 24672 and 24929 switch back to 1, continuous.
                    StickerCameraActivity.this.glSurfaceView.setRenderMode(0);
                    StickerCameraActivity.this.circleTimer.setVisibility(4);
                    // The per-capture lists are cleared on a separate thread. When done, it posts
                    // 25700, which leads to 25443 on this handler, so the captured bitmap is
                    // handled on the handler's thread again.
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
                            StickerCameraActivity.this.messageHandler.sendEmptyMessage(25700);
                        }
                    }).start();
                    break;
                case 22616:
                    StickerCameraActivity.this.resetCameraState();
                    StickerCameraActivity.this.updateBorderLayout();
                    StickerCameraActivity.this.applyBorder(StickerCameraActivity.this.borderInfo.getBorderType(), StickerCameraActivity.this.borderStyleIndex + 1);
                    StickerCameraActivity.this.cameraController.camera.startPreview();
                    // captureInterval is compared exactly against 0, 2 and 4. Any other value
                    // leaves the capture button as it is and starts no countdown.
                    if (StickerCameraActivity.this.captureInterval == 0.0F) {
                        StickerCameraActivity.this.canCapture = true;
                        StickerCameraActivity.this.captureButton.setEnabled(true);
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
                case 22873:
                    {
                        StickerCameraActivity.this.cameraController.stopPreview();
                        // The preview is stopped and the capture flag cleared before the lists are
                        // emptied and the UI is reset.
                        StickerCameraActivity.this.isCapturing = false;
                        Log.i("LibStickerCamera",
                                "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                + Debug.getNativeHeapAllocatedSize() / 1024L);
                        StickerCameraActivity.this.capturedBitmap = null;
                        StickerCameraActivity.this.filterTypes.clear();
                        StickerCameraActivity.this.flagList.clear();
                        StickerCameraActivity.this.dismissProcessDialog();
                        StickerCameraActivity.this.resetCaptureUi();
                        // This requests a collection after the captured bitmap reference is
                        // dropped; the runtime may ignore the request.
                        System.gc();
                        break;
                    }
                case 24672:
                    StickerCameraActivity.this.dismissProcessDialog();
                    // The captured bitmap is recycled before the UI is restored; 25443 checks
                    // isRecycled before using it.
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    // Mode 1 resumes continuous rendering, undoing the switch to 0 made when
                    // capture processing began.
                    StickerCameraActivity.this.glSurfaceView.setRenderMode(1);
                    StickerCameraActivity.this.resetCaptureUi();
                    StickerCameraActivity.this.isCapturing = false;
                    // The preview restarts only when both the controller and its camera exist.
                    // Otherwise the user gets only a toast and the preview stays stopped.
                    if (StickerCameraActivity.this.cameraController != null && StickerCameraActivity.this.cameraController.camera != null) {
                        StickerCameraActivity.this.cameraController.camera.startPreview();
                        break;
                    }
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Camera Instance Failure", 1).show();
                    break;
                case 24929:
                    StickerCameraActivity.this.dismissProcessDialog();
                    StickerCameraActivity.this.recycleBitmap(StickerCameraActivity.this.capturedBitmap);
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Saved Failure", 1).show();
                    StickerCameraActivity.this.glSurfaceView.setRenderMode(1);
                    StickerCameraActivity.this.resetCaptureUi();
                    StickerCameraActivity.this.isCapturing = false;
                    if (StickerCameraActivity.this.cameraController != null && StickerCameraActivity.this.cameraController.camera != null) {
                        StickerCameraActivity.this.cameraController.camera.startPreview();
                        break;
                    }
                    Toast.makeText(StickerCameraActivity.this.getApplication(), "Camera Instance Failure", 1).show();
                    break;
                case 25186:
                    {
                        StickerCameraActivity.this.cameraController.stopPreview();
                        StickerCameraActivity.this.isCapturing = false;
                        Log.i("LibStickerCamera",
                                "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                + Debug.getNativeHeapAllocatedSize() / 1024L);
                        StickerCameraActivity.this.filterTypes.clear();
                        StickerCameraActivity.this.flagList.clear();
                        if (!StickerCameraActivity.this.fromImageCapture) {
                            StickerCameraActivity.this.dismissProcessDialog();
                            StickerCameraActivity.this.onCaptureFinished();
                        } else {
                            // Called for an image-capture request: hand the picture back to the caller
                            Bitmap bitmap = BitmapLoader.loadBitmap(StickerCameraActivity.this.getCapturePath());
                            // Write exceptions are only printed. The result is set to this Uri and
                            // the activity finishes in every case.
                            if (StickerCameraActivity.this.outputUri != null) {
                                try {
                                    OutputStream stream = StickerCameraActivity.this.getContentResolver()
                                            .openOutputStream(StickerCameraActivity.this.outputUri, "wt");
                                    if (stream != null) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                        stream.flush();
                                        stream.close();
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
                                // -1 is RESULT_OK.
                                StickerCameraActivity.this.setResult(-1, intent);
                                StickerCameraActivity.this.dismissProcessDialog();
                                StickerCameraActivity.this.finish();
                            } else {
                                // Without an output Uri, the picture is written through
                                // saveBitmapToFile under one fixed name and returned as a file
                                // Uri. Every capture on this path uses the same name.
                                Uri uri = Uri.fromFile(StickerCameraActivity.this.saveBitmapToFile("sweetpipcam.jpg", bitmap));
                                Intent intent = new Intent();
                                intent.setData(uri);
                                StickerCameraActivity.this.setResult(-1, intent);
                                StickerCameraActivity.this.dismissProcessDialog();
                                StickerCameraActivity.this.finish();
                            }
                        }
                        // This is cleared on both the normal and the image-capture path. As a
                        // static, it is shared by every instance of this activity.
                        StickerCameraActivity.isActive = false;
                        break;
                    }
                case 25443:
                    {
                        // The bitmap may be null or already recycled by a failure path. In that
                        // case 24672 restores the preview instead of processing it.
                        if (StickerCameraActivity.this.capturedBitmap != null && !StickerCameraActivity.this.capturedBitmap.isRecycled()) {
                            StickerCameraActivity.this.onCameraBitmap(StickerCameraActivity.this.capturedBitmap);
                            break;
                        }
                        StickerCameraActivity.this.messageHandler.sendEmptyMessage(24672);
                        break;
                    }
                case 25700:
                    {
                        // This is a relay step: the clearing thread never calls the bitmap check
                        // directly, it goes through this message to 25443.
                        StickerCameraActivity.this.messageHandler.sendEmptyMessage(25443);
                        break;
                    }
                case 25957:
                    StickerCameraActivity.this.progressView.setVideo(true);
                    if (StickerCameraActivity.this.isVideoMode) {
                        StickerCameraActivity.this.switchToVideoUi(true);
                    } else {
                        // Outside video mode, the capture button is scaled from 1.0 to 1.4 while
                        // recording; 26214 scales it back from 1.4 to 1.0.
                        StickerCameraActivity.this.animateCaptureButton(1.0F, 1.4F, 0.0F, 0.0F);
                    }
                    StickerCameraActivity.this.startRecording();
                    break;
                case 26214:
                    StickerCameraActivity.this.progressView.setVideo(false);
                    StickerCameraActivity.this.animateCaptureButton(1.4F, 1.0F, 0.0F, 0.0F);
                    StickerCameraActivity.this.stopRecording();
                    break;
                case 26471:
                    // 8 is View.GONE, so the prompt also gives up its layout space.
                    StickerCameraActivity.this.findViewById(R.id.prompt_msg_id).setVisibility(8);
                    break;
                case 26728:
                    // The white light view is shown and started before takePicture is called.
                    StickerCameraActivity.this.lightFlashView.setVisibility(0);
                    StickerCameraActivity.this.lightFlashView.startLight();
                    StickerCameraActivity.this.takePicture();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };
    Runnable lightFlashRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // This blocks whichever thread runs it for 500 ms before the shutter message. Run
                // on the UI thread, it would freeze the screen for that time.
                Thread.sleep(500L);
                StickerCameraActivity.this.messageHandler.sendEmptyMessage(26728);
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
    private boolean isRecordLongEnough = false;
    private boolean isSaveRequested = false;
    // Advances the record progress until the limit is reached or recording stops
    private Runnable recordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            StickerCameraActivity.this.isRecordLongEnough = false;
            long elapsed = 0L;
            // Elapsed time counts ticks, not wall-clock time. Each pass adds recordTick even if
            // the sleep ran short or was interrupted. With maxRecordTime 10000 and recordTick 100,
            // the loop runs at most 101 passes and reports progress 0, 100, ..., 10000. It ends
            // early once isRecording turns false.
            while (elapsed <= StickerCameraActivity.this.maxRecordTime && StickerCameraActivity.this.isRecording) {
                long currentTimeMillis = System.currentTimeMillis();
                StickerCameraActivity.this.progressView.setProcess((int) elapsed);
                long currentTimeMillis1 = System.currentTimeMillis();
                long tick = StickerCameraActivity.this.recordTick;
                // Time spent in setProcess is subtracted from the sleep, so each pass takes about
                // one tick. If that call took a whole tick or more, the pass does not sleep at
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
                    StickerCameraActivity.this.isRecordLongEnough = true;
                }
            }
            // This check uses "less than", so a stop after exactly ten ticks (elapsed 1000) counts
            // as long enough. The flag inside the loop, by contrast, needed more than 1000.
            if (elapsed < 1000L) {
                StickerCameraActivity.this.isRecordLongEnough = false;
                StickerCameraActivity.this.shouldSaveVideo = false;
                StickerCameraActivity.this.progressView.setProcess(0);
                // Stopping the recorder, deleting the file and showing the toast are posted to the
                // UI thread rather than run on the worker thread that runs this loop.
                StickerCameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StickerCameraActivity.this.stickerImage.stopRecording(true);
                        StickerCameraActivity.this.deleteVideoFile(StickerCameraActivity.this.videoPath);
                        Toast.makeText(StickerCameraActivity.this, "Recording time is too short!", 0).show();
                    }
                });
            } else {
                // A long enough clip is saved only if shouldSaveVideo was set. A short clip clears
                // that flag above, so it is never saved.
                StickerCameraActivity.this.isRecordLongEnough = true;
                if (StickerCameraActivity.this.shouldSaveVideo) {
                    StickerCameraActivity.this.saveRecordedVideo();
                }
            }
        }
    };
    private Runnable startRecordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The progress loop sleeps between ticks, so it runs on the executor and keeps the
            // posting thread free.
            StickerCameraActivity.this.executorService.execute(StickerCameraActivity.this.recordProgressRunnable);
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
    private int promptVisibility = 8;
    private int selectedTab = 0;
    private boolean isTabChanged = false;
    private int tabIndex = 0;
}
