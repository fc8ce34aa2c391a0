package meltavik.best.libfacestickercamera.camera;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.utils.BitmapCache;
import meltavik.best.libfacestickercamera.device.camera.CameraManager;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.state.CaptureCountDown;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import com.face.util.model.ModelLoader;
import com.megvii.facepp.sdk.Facepp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.GPUImageFilterCreator;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.util.ScreenUtils;

public class StickerCameraActivity extends BaseActivity implements
		RectOnCamera.RectOnCameraListener {
	private static final String LOG_TAG = "LibStickerCamera";
	public static boolean drawBorderFlag;
	public static int cameraId = -1;
	public static boolean isActive;
	View bottomPanel;
	View leftPanel;
	View leftPanel2;
	View bottomPanel2;
	protected float captureInterval = 0.0F;
	protected boolean isCapturing = false;
	protected int cameraMode = 1;
	protected int captureState = 0;
	protected FrameLayout frameContainer;
	protected FrameLayout bottomContainer;
	protected List<byte[]> frameBuffers = new ArrayList<>();
	protected List<GPUFilterType> filterTypes = new ArrayList<>();
	protected List<Boolean> flagList = new ArrayList<>();
	protected int animOffset = 0;
	protected GPUImageFilter currentFilter;
	protected GPUFilterType currentFilterType;
	protected Bitmap cachedBitmap;
	protected FSBorderInfo borderInfo;
	private boolean highApi = false;
	private int filterMode = -1;
	private GPUStickerImage stickerImage;
	private BitmapCache gpuSettings;
	private CameraManager cameraManager;
	private Bitmap capturedBitmap;
	private int screenWidth;
	private int screenHeight;
	int exposureProgress = 20;
	private boolean gridlineOn;
	int offsetX = 0;
	int offsetY = 0;
	int gapLeft = 0;
	int gapTop = 0;
	private boolean isVignetteOn;
	private Bitmap vignetteOnBitmap;
	private Bitmap vignetteOffBitmap;
	private GLSurfaceView glView;
	private View captureButtonView;
	private View bottomBar;
	private LinearLayout bottomBar2;
	private ShowMessage messageView;
	private CircleTimer circleTimer;
	private int previewWidth;
	private int previewHeight;
	private int cropX;
	private int cropY;
	private ImageView flashIcon;
	private ImageView gridIcon;
	private Bitmap gridOnBitmap;
	private Bitmap gridOffBitmap;
	private boolean waitingForCamera = false;
	private boolean destroyed = false;
	private boolean frontCamera = true;
	private boolean hasFocusModes = false;
	private Bitmap focusOnBitmap;
	private Bitmap focusOffBitmap;
	private ImageView focusIcon;
	private Camera.CameraInfo frontCameraInfo;
	private Camera.CameraInfo backCameraInfo;
	private Camera.CameraInfo singleCameraInfo;
	private CameraGridView gridView;
	private CaptureCountDown countDownTimer;
	private Bitmap faceBitmap;
	private int cameraRotation;
	/**
	 * Height over width. updateShadeLayout divides the screen height by it to get a frame width.
	 */
	private float aspectRatio = 1.7777778F;
	private int offsetX2 = 0;
	private int offsetY2 = 0;
	private boolean isTapMode = false;
	private boolean autoFocus = true;
	private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
	private int ratioMode = 0;
	private boolean isCountingDown = false;
	private boolean drawBorder = false;
	private boolean singleCamera = false;
	private boolean rotated270 = false;
	private Facepp faceDetector;
	private CircularProgressView progressView;
	private Facepp.FaceppConfig faceConfig;
	private int minFaceSize = 100;
	private int detectInterval = 25;
	private String photoPathA;
	private String closeAction;
	private String photoPathC;
	private String photoPathD;
	private boolean isRecording = false;
	private View overlayView2;
	private View borderButton2;
	private View beautyButton;
	private View filterButton;
	/**
	 * Field initializers run in order and cameraRotation is still 0 here, so this starts at 0.
	 */
	int initialSize = this.cameraRotation;
	/**
	 * Volatile because initFaceDetector writes it on a background thread.
	 */
	private volatile String faceInitResult = "NotInitSuccess";
	private boolean isVideoReady = false;
	private int aspectMode = 0;

	/**
	 * Returns null when the resource cannot be decoded.
	 */
	public Bitmap loadRawBitmap(int id) {
		Bitmap bitmap = null;

		try {
			InputStream e = this.getApplicationContext().getResources()
					.openRawResource(id);
			bitmap = BitmapFactory.decodeStream(e);
			e.close();
		} catch (IOException arg3) {
			arg3.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. During a countdown Back only cancels the countdown. In both
		// branches the event still goes on to super.
		if (keyCode == 4) {
			if (this.isCountingDown && this.countDownTimer != null) {
				this.countDownTimer.cancel();
			} else {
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
	 * Disables the border and bottom controls. enableControls re-enables exactly this set.
	 */
	protected void disableControls() {
		this.findViewById(R.id.camera_border).setEnabled(false);
		this.borderButton2.setEnabled(false);
		this.beautyButton.setEnabled(false);
		this.filterButton.setEnabled(false);
		this.overlayView2.setEnabled(false);
		this.bottomBar.setEnabled(false);
	}

	private void enableControls() {
		this.findViewById(R.id.camera_border).setEnabled(true);
		this.borderButton2.setEnabled(true);
		this.beautyButton.setEnabled(true);
		this.filterButton.setEnabled(true);
		this.overlayView2.setEnabled(true);
		this.bottomBar.setEnabled(true);
	}

	/**
	 * Display names are chosen per type rather than taken from the enum names. Unlisted types fall
	 * to "Original".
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

	private Paint createPaint() {
		Paint paint = new Paint();
		// -1 is opaque white as an ARGB int.
		paint.setColor(-1);
		paint.setStrokeWidth(10.0F);
		return paint;
	}

	/**
	 * Any existing file of that name is deleted first. PNG is lossless, so the quality argument 90
	 * has no effect. Returns null if writing fails.
	 */
	public File saveBitmap(String bitName, Bitmap mBitmap) {
		Log.e(LOG_TAG, "保存图片");
		File f = new File("/sdcard/", bitName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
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

	private void waitForCamera() {
		// Set before the first check so onResume does not start a second polling chain. Only
		// onPause clears it.
		this.waitingForCamera = true;

		try {
			// poll until the camera manager has a camera ready
			if (this.cameraManager.getCamera() == null) {
				// Retries every 50 ms until a camera exists, and stops once the activity is marked
				// destroyed.
				this.handler.postDelayed(new Runnable() {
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
		} catch (Exception arg1) {
			arg1.printStackTrace();
		}

	}

	private void applyShapeRatio() {
		// Shapes that test ratioMode > 0 keep the current ratio when ratioMode is 0, and types not
		// listed leave it untouched. For the remaining shapes, ratioMode 1 picks the first ratio
		// and any other value picks the second.
		switch (this.borderType) {
		case THREE_LEFT_SQUARE: {
			if (this.ratioMode > 0) {
				this.aspectRatio = 1.0F;
				this.updateShadeLayout();
			}
			break;
		}
		case THREE_TOP_SQUARE: {
			if (this.ratioMode > 0) {
				this.aspectRatio = 1.0F;
				this.updateShadeLayout();
			}
			break;
		}
		case FOUR_RIGHTTOP_SMALL_SQUARE: {
			if (this.ratioMode == 1) {
				this.aspectRatio = 1.5F;
				this.updateShadeLayout();
				break;
			}
			this.aspectRatio = 1.0F;
			this.updateShadeLayout();
			break;
		}
		case THREE_LEFTTBOTTOM_SMALL_SQUARE: {
			if (this.ratioMode == 1) {
				this.aspectRatio = 0.6666667F;
				this.updateShadeLayout();
				break;
			}
			this.aspectRatio = 2.0F;
			this.updateShadeLayout();
			break;
		}
		case TWO_BOTTOM_SMALL_SQUARE: {
			if (this.ratioMode > 0) {
				this.aspectRatio = 0.33333334F;
				this.updateShadeLayout();
			}
			break;
		}
		case THREE_LEFT_RECTANGLE: {
			if (this.ratioMode > 0) {
				this.aspectRatio = 1.3333334F;
				this.updateShadeLayout();
			}
			break;
		}
		case THREE_TOP_RECTANGLE: {
			if (this.captureState > 0) {
				this.aspectRatio = 1.3333334F;
				this.updateShadeLayout();
			}
			break;
		}
		case FOUR_RIGHTTOP_SMALL_RECTANGLE: {
			if (this.ratioMode == 1) {
				this.aspectRatio = 2.0F;
				this.updateShadeLayout();
				break;
			}
			this.aspectRatio = 1.3333334F;
			this.updateShadeLayout();
			break;
		}
		case THREE_LEFTTBOTTOM_SMALL_RECTANGLE: {
			if (this.ratioMode == 1) {
				this.aspectRatio = 0.8888889F;
				this.updateShadeLayout();
				break;
			}
			this.aspectRatio = 2.6666667F;
			this.updateShadeLayout();
			break;
		}
		case TWO_BOTTOM_SMALL_RECTANGLE: {
			if (this.ratioMode > 0) {
				this.aspectRatio = 0.44444445F;
				this.updateShadeLayout();
			}
			break;
		}
		default:
			break;
		}

	}

	private void updateShadeLayout() {
		boolean isFullScreen;
		// Compares the screen width with the width a frame of this ratio would need at full screen
		// height. At 1080x1920 with ratio 1.7777778 that width is 1080, so the test passes and the
		// side shades come out 0 wide. With ratio 1.0 it is 1920, so the test fails and the shades
		// go top and bottom.
		if (this.screenWidth >= (float) this.screenHeight / this.aspectRatio) {
			isFullScreen = true;
		} else {
			isFullScreen = false;
		}

		this.offsetX2 = 0;
		this.offsetY2 = 0;
		// With aspectMode 0 both offsets stay 0, which collapses all four shades.
		if (this.aspectMode > 0) {
			if (isFullScreen) {
				this.offsetX2 = Math
						.abs((int) (((float) this.screenWidth - (float) this.screenHeight
								/ this.aspectRatio) / 2.0F));
			} else {
				// Example: 1080x1920 with ratio 1.0 gives |(1920 - 1080) / 2| = 420 px for each of
				// the top and bottom shades.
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
		// Sizes are written only when all four views carry RelativeLayout params.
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

	private void loadSettings() {
		Context ctx = this.getApplicationContext();

		photoPathA = PreferenceUtil.getValue(ctx, "setting", "shutter_sound");

		closeAction = PreferenceUtil.getValue(ctx, "setting", "frontmirror");

		photoPathC = PreferenceUtil.getValue(ctx, "setting", "time_stamp");
		photoPathD = PreferenceUtil.getValue(ctx, "setting", "time_format");
	}

	private void initCameraView() {
		this.restoreCameraBorder();
		this.enableControls();
		// 1.7777778 is 16:9. Every resume resets the ratio to this before any border shape is
		// applied.
		this.aspectRatio = 1.7777778F;
		CameraSettings.setAspectRatio(this.aspectRatio);
		String drawBorderFlag = PreferenceUtil.getValue(this.getApplicationContext(),
				"setting", "isDrawBorder");
		// drawBorder changes only when the preference exists. Otherwise it keeps its previous
		// value.
		if (drawBorderFlag != null) {
			if ("true".equals(drawBorderFlag)) {
				this.drawBorder = true;
			} else {
				this.drawBorder = false;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		gpuSettings = BitmapCache.getInstance();
		initCameraView();
		borderInfo = new FSBorderInfo();
		// Screen width is passed for both sides, so the default border is laid out as a square.
		borderInfo.init(ScreenUtils.getScreenWidth(getApplicationContext()),
				ScreenUtils.getScreenWidth(getApplicationContext()),
				FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
		Log.i(LOG_TAG, "camera resume total1:" + Runtime.getRuntime().totalMemory());

		// Without a camera manager the activity closes and nothing below runs.
		if (this.cameraManager == null) {
			this.closeActivity();
			return;
		} else {

			this.loadSettings();
			if (CameraSettings.isAutoFocus()) {
				this.frontCamera = true;
				this.cameraManager.setCameraFacing(1);
			} else {
				this.frontCamera = false;
				this.cameraManager.setCameraFacing(0);
			}

			boolean cameraOpened = false;
			try {
				this.cameraManager.open(this.previewWidth, this.previewHeight);
				if (this.cameraManager.camera != null) {
					cameraOpened = true;
					// Front-facing uses 360 minus the sensor orientation, so 270 gives 90.
					// Back-facing uses the orientation as is.
					this.cameraRotation = 360 - this.cameraManager.orientation;
					if (!this.cameraManager.isFrontFacing()) {
						this.cameraRotation = this.cameraManager.orientation;
					}

					Camera.Parameters params = this.cameraManager.camera
							.getParameters();
					// Preview height goes into cropX and preview width into cropY.
					this.cropX = this.cameraManager.camera.getParameters()
							.getPreviewSize().height;
					this.cropY = this.cameraManager.camera.getParameters()
							.getPreviewSize().width;
					List focusModes = params.getSupportedFocusModes();
					if (focusModes != null) {
						// True for any count other than one, including an empty list.
						this.hasFocusModes = focusModes.size() != 1;
						focusModes.clear();
					} else {
						this.hasFocusModes = false;
					}
				}
			} catch (Exception exception1) {
				Log.e(LOG_TAG, exception1.getMessage());
				this.closeActivity();
				return;
			}

			// no camera could be opened, most likely the permission is missing
			if (!cameraOpened) {
				Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
				this.onCameraUnavailable();
				return;
			}

			this.isCapturing = false;
			this.cameraMode = 1;
			this.captureState = 0;
			// Each of these toggles reads the stored state, sets the icon and field, then writes
			// the same value back.
			if (CameraSettings.isMirrored()) {
				this.flashIcon.setImageBitmap(this.vignetteOnBitmap);
				this.isVignetteOn = true;
				CameraSettings.setMirrored(this.isVignetteOn);
			} else {
				this.flashIcon.setImageBitmap(this.vignetteOffBitmap);
				this.isVignetteOn = false;
				CameraSettings.setMirrored(this.isVignetteOn);
			}

			CameraSettings.isLocked();
			if (CameraSettings.isFlashOn()) {
				this.gridIcon.setImageBitmap(this.gridOnBitmap);
				this.gridlineOn = true;
				CameraSettings.setFlashOn(this.gridlineOn);
				// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the grid keeps its layout space
				// when hidden.
				this.gridView.setVisibility(0);
			} else {
				this.gridIcon.setImageBitmap(this.gridOffBitmap);
				this.gridlineOn = false;
				CameraSettings.setFlashOn(this.gridlineOn);
				this.gridView.setVisibility(4);
			}

			if (CameraSettings.isRecording()) {
				this.autoFocus = false;
				this.isTapMode = true;
				CameraSettings.setRecording(this.isTapMode);
				this.focusIcon.setImageBitmap(this.focusOnBitmap);
				Camera.Parameters params = this.cameraManager.camera.getParameters();
				List focusModes = params.getSupportedFocusModes();
				// Preference order is continuous-picture, then continuous-video, then auto. If
				// none is supported the parameters are written back unchanged.
				if (focusModes.contains("continuous-picture")) {
					params.setFocusMode("continuous-picture");
				} else if (focusModes.contains("continuous-video")) {
					params.setFocusMode("continuous-video");
				} else if (focusModes.contains("auto")) {
					params.setFocusMode("auto");
				}

				this.cameraManager.camera.setParameters(params);
				this.cameraManager.camera.cancelAutoFocus();
			} else {
				this.autoFocus = true;
				this.isTapMode = false;
				this.focusIcon.setImageBitmap(this.focusOffBitmap);
			}

			this.updateFlashButton();
			this.loadSettings2();
			if (!this.waitingForCamera) {
				this.waitForCamera();
			}

			if (this.currentFilterType != null) {
				GPUFilterType[] entry = new GPUFilterType[] {
						GPUFilterType.NOFILTER, GPUFilterType.SURI,
						GPUFilterType.TAYLOR, GPUFilterType.MONROE,
						GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN,
						GPUFilterType.LILIANE, GPUFilterType.ALSA,
						GPUFilterType.GARBO, GPUFilterType.INGRID,
						GPUFilterType.MIHO, GPUFilterType.BETTY,
						GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
						GPUFilterType.DOGPATCH };
				int filterType = 0;

				// animOffset becomes the position in this array, whose order differs from the
				// switch in filterDisplayName. VIVIEN and AUDREY are absent, so for them no name
				// is shown and animOffset keeps its old value.
				for (GPUFilterType obj : entry) {
					if (obj == this.currentFilterType) {
						this.showFilterName(this.filterDisplayName(obj));
						this.animOffset = filterType;
						break;
					}

					++filterType;
				}
			} else {
				this.currentFilterType = GPUFilterType.NOFILTER;
				this.showFilterName(this
						.filterDisplayName(this.currentFilterType));
			}

			// Every resume installs this curve filter as currentFilter.
			this.currentFilter = GPUImageFilterCreator
					.createACVCurveFilter(this.getApplicationContext(),
							"filter/camera_filter/6romance.acv");
			CameraSettings.setImageUri((Uri) null);
			this.enableCameraBorder();
			this.glView.setVisibility(0);
			this.capturedBitmap = null;
			this.captureInterval = CameraSettings.getExposure();
			this.cameraManager.camera.getParameters();
			// With fewer than two cameras only id 0 is queried. Otherwise id 1 fills
			// frontCameraInfo and id 0 fills backCameraInfo.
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

			// Brings the orientation into range: 450 becomes 90 and -90 becomes 270, while 0 comes
			// out as 360. Only an exact 270 sets rotated270.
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
			// Runs at most once, and only when highApi is set. The marker is stored before the
			// hint is shown, so a later resume skips it even if this one is cut short.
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
				// Puts the hint's bottom 5 dp above three quarters of the screen height. Example:
				// a 1920 px screen, a 200 px bitmap and 15 px for 5 dp give 1440 - 200 - 15 =
				// 1225.
				layoutParams.topMargin = ScreenUtils
						.getScreenHeight(getApplicationContext())
						* 3
						/ 4
						- this.faceBitmap.getHeight()
						- ScreenUtils.dip2px(getApplicationContext(), 5.0F);
				promptV.setVisibility(0);
				// After 3.5 s, message 26471 is sent to the handler.
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(26471);
					}
				}, 3500L);
			}

			this.isVideoReady = false;

			this.updateFilterChain();
			// Model loading runs off the UI thread. faceInitResult reads "NotInitSuccess" until
			// init returns.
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

	private void initFaceDetector() {
		Camera.Parameters params = this.cameraManager.camera.getParameters();
		int cameraWidth = params.getPreviewSize().width;
		int cameraHeight = params.getPreviewSize().height;
		this.faceInitResult = this.faceDetector.init(this, ModelLoader.load(this, R.raw.megviifacepp_0_5_2_model));
		this.faceConfig = this.faceDetector.getFaceppConfig();
		this.faceConfig.interval = this.detectInterval;
		this.faceConfig.minFaceSize = this.minFaceSize;
		this.faceConfig.roi_left = 0;
		this.faceConfig.roi_top = 0;
		// The region of interest covers the whole preview.
		this.faceConfig.roi_right = cameraWidth;
		this.faceConfig.roi_bottom = cameraHeight;
		this.faceConfig.detectionMode = 1;
		this.faceDetector.setFaceppConfig(this.faceConfig);
	}

	private void setFaceRotation(int rotation) {
		boolean changed = false;
		// Falls back to the detector's config when initFaceDetector has not yet stored one.
		if (this.faceConfig == null) {
			this.faceConfig = this.faceDetector.getFaceppConfig();
		}

		if (this.faceConfig.rotation != rotation) {
			this.faceConfig.rotation = rotation;
			changed = true;
		}

		// The config is pushed to the detector only when the rotation actually changes.
		if (changed) {
			this.faceDetector.setFaceppConfig(this.faceConfig);
		}

	}

	private void updateFlashButton() {
		if (this.cameraManager.camera == null) {
			this.captureButtonView.setEnabled(false);
		} else {
			List flashModes = this.cameraManager.camera.getParameters()
					.getSupportedFlashModes();
			// A camera with no flash modes or just one leaves the button disabled. A front-facing
			// camera enables it regardless.
			if (flashModes == null
					|| flashModes.size() == 1) {
				this.captureButtonView.setEnabled(false);
				if (this.cameraManager.isFrontFacing()) {
					this.captureButtonView.setEnabled(true);
				}
			} else {
				this.captureButtonView.setEnabled(true);
			}

		}
	}

	@Override
	protected void onPause() {
		Log.i("CameraDebug", "onPause");
		// Recording is stopped before the camera is released below.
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

		// The cached bitmap is recycled and dropped so no frame from this session survives the
		// pause.
		if (this.cachedBitmap != null) {
			if (!this.cachedBitmap.isRecycled()) {
				this.cachedBitmap.recycle();
			}

			this.cachedBitmap = null;
		}

		isActive = true;
		super.onPause();
	}

	private class VignetteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("vignette");
			if (isVignetteOn) {
				flashIcon.setImageBitmap(vignetteOffBitmap);
				isVignetteOn = false;
			} else {
				flashIcon.setImageBitmap(vignetteOnBitmap);
				isVignetteOn = true;
			}

			CameraSettings.setMirrored(isVignetteOn);
			// The filter chain is rebuilt here only while isBeautyOn is false.
			if (!isBeautyOn) {
				updateFilterChain();
			}

		}
	}

	private class GridLineClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("gridline");
			// Grid state lives in the CameraSettings flash flag, the same flag onResume reads to
			// restore the grid.
			if (CameraSettings.isFlashOn()) {
				gridView.setVisibility(View.INVISIBLE);
				gridIcon.setImageBitmap(gridOffBitmap);
				CameraSettings.setFlashOn(false);
			} else {
				gridView.setVisibility(View.VISIBLE);
				gridIcon.setImageBitmap(gridOnBitmap);
				CameraSettings.setFlashOn(true);
			}

		}
	}

	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("setting");
			Intent settingIntent = new Intent(StickerCameraActivity.this,
					getSettingActivityClass());
			startActivity(settingIntent);
		}
	}

	private class ShutterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			showBorderPopupWindow(v);
		}
	}

	private class BeautyToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("beauty");
			if (!isBeautyOn2) {
				beautyIcon.setImageBitmap(beautyOnBitmap);
				isBeautyOn2 = true;
			} else {
				beautyIcon.setImageBitmap(beautyOffBitmap);
				isBeautyOn2 = false;
			}
			// The beauty state is stored through setShowGuide, and the chain is rebuilt in both
			// branches.
			CameraSettings.setShowGuide(isBeautyOn2);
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

}
