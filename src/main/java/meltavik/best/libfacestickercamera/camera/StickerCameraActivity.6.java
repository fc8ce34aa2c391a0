package meltavik.best.libfacestickercamera.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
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
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.state.CountDownTimer;
import meltavik.best.libfacestickercamera.state.FileSizeCalculator;
import meltavik.best.libfacestickercamera.utils.BitmapCache;
import meltavik.best.libfacestickercamera.utils.BitmapSaver;
import meltavik.best.libfacestickercamera.utils.TextResourceReader;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.widget.beautyview.Beautybarview;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarView;
import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.utils.ValueMapper;
import com.megvii.facepp.sdk.Facepp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.photoart.instafilter.resource.FilterRes;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.util.ScreenUtils;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.GPUImageFilterCreator;
import org.photoart.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.vignette.GPUImageVignetteFilter;

public class StickerCameraActivity extends BaseActivity implements
		RectOnCamera.RectOnCameraListener {
	public static boolean drawFlag;
	public static int cameraIdCache = -1;
	public static boolean isActive;
	private GPUStickerImage stickerImage;
	private StickerHolder stickerHolder;
	private CameraController cameraManager;
	private PopupWindow borderPopupWindow;
	private boolean isVignetteOn;
	private GLSurfaceView glView;
	// 普通滤镜
	private FilterBarView filterBar;
	private View captureButtonView;
	private ImageView borderButton;
	private LinearLayout bottomBar2;
	private ShowMessage messageView;
	private TakePictureLightView lightFlashView;
	private CountDownTimerView countDownView;
	private CircleTimer circleTimer;
	private Bitmap countdownOffBitmap;
	private int beautyLevelCount; // 美颜级数
	private EyeEnlargeTwoInputFilter eyeEnlargeFilter;
	private FaceEyeScaleFilter beautyFilter;
	private FaceThreeInputFilter faceThreeInputFilter;
	private DownstreamFilter downstreamFilter;
	private GPUImageVignetteFilter vignetteFilter;
	private FaceLocationFilter faceLocationFilter;
	private Bitmap beautyOnBitmap;
	private Bitmap beautyOffBitmap;
	private Bitmap eyeTextureBitmap;
	private Bitmap eyeMaskBitmap;
	private Bitmap eyeShapeBitmap;
	private Bitmap flashTorchBitmap;
	private Bitmap brightnessBitmap;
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
	private MultiTextureFilter multiTextureFilter;
	private SkinSmoothFilter smoothFilter; // 美肤
	private LuminanceWeightFilter whiteFilter; // 美白
	private CountDownTimer countDownTimer;
	private String flashMode;
	private CircularProgressView progressView;
	private String videoPath;
	private File videoFile;
	private Facepp faceDetector;
	private Bitmap previewBitmap;
	private BitmapCache gpuSettings;
	protected GPUImageFilter currentFilter;
	private View overlayView2;
	protected GPUFilterType currentFilterType;
	private ImageView flashIcon2;
	private FilterBarTheme2View filterBarTheme2;
	private Beautybarview beautyBar;
	private GPUImageFilter lastFilter;
	private GPUImageFilter lastDownstreamFilter;
	protected FrameLayout frameContainer;
	protected FrameLayout bottomContainer;
	protected int barHeight;
	protected String filterName;
	float touchDownX;
	protected boolean isCapturing = false;
	protected float captureInterval = 0.0f;
	protected int captureState = 0;
	protected boolean isBarShown = false;
	protected int animDuration = 300;
	protected int countdownSeconds = 0;
	private boolean filterChanged = false;
	/**
	 * 1 means upstream and 2 means downstream. Any other value makes the swap path in
	 * updateFilterChain do nothing except clear filterChanged.
	 */
	private int filterMode = -1;
	GPUImageCameraDrawerFilter cameraDrawerFilter = null;
	private boolean destroyed = false;
	private float ratioValue = 0;
	/**
	 * 16:9 by default. loadSettings overwrites it with the saved ratio.
	 */
	private float aspectRatio = 1.7777778f;
	private boolean isTorchEnabled = false;
	private boolean settingEnabled = false;
	private List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
	private FilterGroup filterGroup = new FilterGroup(filterList);
	private int frameIndex = 0;
	private boolean isBeautyOn = false;
	private boolean isCountingDown = false;
	private ArrayList<Bitmap> cachedBitmaps = new ArrayList<Bitmap>();
	private boolean hasBeautyFilter = false;
	private boolean isBeautyOn2 = true;
	private boolean isRecording = false;

	/**
	 * Sleeps on its own thread so the torch has time to light without blocking the UI thread. If
	 * interrupted, the message is never sent.
	 */
	Runnable delayedStartTask = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				handler.sendEmptyMessage(26728);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	};

	private boolean filterBarShown = false;
	private boolean beautyBarShown = false;
	private boolean isVideoCaptured = false;
	private int beautyValue = 60; // 美颜值
	private int filterIndex = 0;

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
			CameraSettings.setVignetteOn(isVignetteOn);
			// Vignette only enters the chain while isBeautyOn is false, so a rebuild is skipped
			// otherwise.
			if (!isBeautyOn)
				updateFilterChain();
		}

	}

	private class BeautyClickListener implements View.OnClickListener {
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
			// The choice is saved before the rebuild, so loadSettings restores it next time.
			CameraSettings.setBeautyOn(isBeautyOn2);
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

	private class SettingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			trackClick("setting");
			Intent intent = new Intent(StickerCameraActivity.this, getSettingActivityClass());
			startActivity(intent);
		}

	}

	/**
	 * Listeners are detached so that timer, countdown, click and touch callbacks arriving after
	 * teardown no longer reach this activity. super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {

		Log.i("devlog", "onDestroy");
		isActive = false;
		recycleCachedBitmaps();
		if (gpuSettings != null) {
			gpuSettings.release();
			gpuSettings = null;
		}
		clearBottomPanels();
		releaseBitmaps();
		// With false this only restores system brightness and never touches brightnessBitmap,
		// which releaseBitmaps has just cleared.
		setScreenBrightness(false);
		destroyed = true;
		if (circleTimer != null) {
			circleTimer.setCircleTimerOver(null);
			circleTimer.stop();
		}
		if (countDownView != null) {
			countDownView.setFinishLintener(null);
		}

		if (overlayView2 != null) {
			overlayView2.setOnClickListener(null);
		}

		if (captureButtonView != null) {
			captureButtonView.setOnClickListener(null);
		}

		if (glView != null) {
			glView.setOnTouchListener(null);
		}
		if (borderButton != null)
			borderButton.setOnClickListener(null);
		if (faceDetector != null) {
			faceDetector.release();
		}
		super.onDestroy();
	}

	/**
	 * Each bitmap is checked for isRecycled before recycling, and its field is nulled, so calling
	 * this twice is harmless.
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

	protected void showMessage(String msg)
	{
		messageView.setTextSize(50);
		messageView.setTimedMessage(msg, 500, 1000);
		messageView.show();
	}

	/**
	 * true forces full brightness and shows the brightness icon. false hands brightness back to
	 * the system setting.
	 */
	void setScreenBrightness(boolean flag)
	{
		PreferenceManager.getDefaultSharedPreferences(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (flag)
		{
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			flashIcon2.setImageBitmap(brightnessBitmap);
		}
		else
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
	}

	/**
	 * Recreates the beauty bar on each call with the current level count and value. Clearing
	 * isBarShown for an existing bar makes the slide-in run again.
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
		beautyBar = new Beautybarview(this, this.beautyLevelCount, this.beautyValue);
		beautyBar.setBeautyBarChangedListener(new Beautybarview.OnBeautyBarChangedListener() {

			@Override
			public void onChanged(int beautyvalue) {
				beautyValue = beautyvalue;
				if (smoothFilter != null)
					smoothFilter.setLevel(beautyvalue / 20);
				if (whiteFilter != null)
					whiteFilter.setMyRatio(ValueMapper.map(beautyvalue, 0.9f, 0.77f));

			}
		});
		FrameLayout.LayoutParams lpm = (FrameLayout.LayoutParams) beautyBar.getLayoutParams();
		// Used when the view has no params yet: full width, barHeight tall, pinned to the bottom.
		if (lpm == null)
		{
			lpm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
			lpm.gravity = Gravity.BOTTOM;
		}

		if (frameContainer.indexOfChild(beautyBar) < 0)
			frameContainer.addView(beautyBar, lpm);
		// The slide-in and progress-view shrink run only when no bar is marked as shown, so they
		// do not replay over a visible bar.
		if (!this.isBarShown) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomBar2.setVisibility(View.INVISIBLE);
			// Slides up from barHeight to 0, while the progress view shrinks from 1.0 to 0.6 scale
			// and moves down 50 dp.
			this.animateTranslation(beautyBar, barHeight, 0, animDuration);
			this.animateProgressView(1.0f, 0.6f, 0, ScreenUtils.dip2px(this, 50));
			progressView.setmNormalColor(0x33FFFFFF);
			progressView.setmSecondColor(0xffffffff);
			this.isBarShown = true;
		}
	}

	private void showFilterBar() {
		filterBarShown = true;
		this.frameContainer.removeAllViews();

		// The previous theme bar is released before a new one replaces it.
		if (filterBarTheme2 != null) {
			filterBarTheme2.release();
			filterBarTheme2 = null;
			this.isBarShown = false;
		}
		filterBarTheme2 = new FilterBarTheme2View(this, beautyLevelCount);
		filterBarTheme2.setOnFilterBarTheme2ViewItemClickListener(new FilterBarTheme2View.OnFilterBarTheme2ViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position, FilterRes filterModel) {
				if (filterModel != null) {
					currentFilterType = filterModel.getFilterType();
					CameraSettings.setFilterType(currentFilterType);
					showMessage(filterModel.getName());
					filterName = filterModel.getName();
					// "Original" maps to a plain pass-through filter. Every other entry loads a
					// curve filter by its manager name.
					if ("Original".equals(filterName)) {
						currentFilter = new GPUImageFilter();
					} else {
						currentFilter = GPUImageFilterCreator.createACVCurveFilter(StickerCameraActivity.this.getApplicationContext(), filterModel.getManagerName());
					}
					filterIndex = position;
					filterChanged = true;
					// Mode 1 with filterChanged set makes updateFilterChain swap only the upstream
					// filter instead of rebuilding the chain.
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
	 * The bitmap is kept in BmpData.sCameraBmp, so it is not recycled here. The handler gets one
	 * message on a successful save and a different one when saving throws.
	 */
	public void onCameraBitmap(Bitmap image) {
		try {
			BmpData.sCameraBmp = image;
			BitmapSaver.save(getOriginalImageName(), image);
			handler.sendEmptyMessage(25186);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(24929);
		}
	}

	private void closeActivity() {
		finish();
	}

	private void finishActivity() {
		finish();
	}

	protected void animateTranslation(View view, final float from, final float to,
			int duration) {
		ObjectAnimator translank = ObjectAnimator.ofFloat(view,
				"translationY", from, to);
		translank.setDuration(duration);

		// 动画事件监听
		translank.addListener(new Animator.AnimatorListener() {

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
		translank.start();
	}

	/**
	 * Translation and both scale axes share animDuration and a linear interpolator and start
	 * together.
	 */
	private void animateProgressView(float from, float to, float from2, float to2) {
		ObjectAnimator translank = ObjectAnimator.ofFloat(progressView,
				"translationY", from2, to2);
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(progressView, "scaleX", from, to);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(progressView, "scaleY", from, to);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(animDuration);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(translank, anim1, anim2);
		set.start();
	}

	private void dismissSharePopup() {
		// The reference is cleared only when the popup was showing. A hidden popup keeps its
		// reference.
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
		// The preview field is nulled only when it was not already recycled.
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	/**
	 * Hides the bottom container and releases both filter bars. The beauty bar is removed from the
	 * container but not released.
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

	protected synchronized void updateFilterChain() {
		// Two paths. If a single filter was picked (filterChanged), only that slot is swapped in
		// place. Otherwise the whole chain is rebuilt from scratch.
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
			// Cleared so that the next call without a new pick takes the full rebuild path.
			filterChanged = false;
		} else {
			// filterGroup was built on this list. It is emptied first so a rebuild never stacks a
			// second copy of each filter.
			filterList.clear();
			if (filterGroup == null)
				filterGroup = new FilterGroup(filterList);
			filterGroup.setChanged(true);
			if (cameraDrawerFilter == null) {
				cameraDrawerFilter = new GPUImageCameraDrawerFilter();
			}
			// The camera drawer filter is created once, reused, and always sits first in the
			// chain. Every filter added below runs after it in the order added.
			filterGroup.addFilter(cameraDrawerFilter);
			// Vignette is added only while isBeautyOn is false. It is created on first use and
			// then reused.
			if (isVignetteOn && !isBeautyOn)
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
			// Once ratioValue is exactly 4, the ratioValue != 1 and ratioValue != 2 clauses are
			// always true. So the multi-texture filter is added only when the eye-enlarge filter
			// and the multi-texture filter both exist, hasBeautyFilter is set, and ratioValue ==
			// 4.
			if (eyeEnlargeFilter != null && hasBeautyFilter
					&& (ratioValue != 1 || downstreamFilter == null || beautyFilter == null)
					&& (ratioValue != 2 || faceThreeInputFilter == null) && ratioValue == 4
					&& multiTextureFilter != null) {
				filterGroup.addFilter(multiTextureFilter);
			}
			if (beautyFilter != null)
			{
				// The eye scale is reset to 0.08 on every rebuild, whatever it was before.
				beautyFilter.setEyeScale(0.08f);
				filterGroup.addFilter(beautyFilter);
			}
			if (faceLocationFilter != null)
				filterGroup.addFilter(faceLocationFilter);
			// 美白
			if (whiteFilter == null) {
				// The whitening shader source is read from the raw resource only once, when the
				// filter is first built.
				String luminanceWeightFragmentShader = TextResourceReader.readRawResource(
						this, R.raw.beauty_white2_shader);
				whiteFilter = new LuminanceWeightFilter(
						luminanceWeightFragmentShader);
			}
			filterGroup.addFilter(whiteFilter);
			// 美肤
			if (smoothFilter == null) {
				smoothFilter = new SkinSmoothFilter();
				// Integer division: the default beautyValue of 60 gives level 3, 0 to 19 give 0,
				// and 100 gives 5. Later level changes come only from the beauty bar listener.
				smoothFilter.setLevel(beautyValue / 20);
			}
			filterGroup.addFilter(smoothFilter);
			stickerImage.setFilterGroup(filterGroup);
		}
	}

	private synchronized void applyFilter(GPUImageFilter filter,
			FilterGroup group, int filterType) {
		// Upstream (type 1): the previous upstream filter is replaced in place while it is still
		// in the group. Otherwise the new one is installed as upstream.
		if (filterType == 1) {
			if (lastFilter != null && group.containsFilter(lastFilter)) {
				stickerImage.replaceFilter(lastFilter, filter, filterType);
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
	 * isBarShown is reset so the first bar opened after loading plays its slide-in.
	 */
	private void loadSettings() {
		isBarShown = false;
		currentFilterType = CameraSettings.getFilterType();
		settingEnabled = CameraSettings.isSettingEnabled();
		aspectRatio = CameraSettings.getAspectRatio();
		frameIndex = CameraSettings.getFrameIndex();
		countdownSeconds = CameraSettings.getCountdownSeconds();
		isBeautyOn2 = CameraSettings.isBeautyOn();
	}

	protected void startCountdown() {
		countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				messageView.setTextSize(24.5f);
				// The cast applies to the sum, giving the nearest whole second: 2600 ms shows 3,
				// and 2400 ms shows 2.
				messageView.setMessage(String.valueOf((int) (millisUntilFinished + 500) / 1000));
				messageView.show();
			}

			@Override
			public void onFinish() {
				// With the torch on, the torch is lit and the capture message is sent 500 ms later
				// from a worker thread. Without it, the screen flash plays and capture starts at
				// once.
				if (isTorchEnabled)
				{
					// Torch first, the capture message follows after a short delay
					flashMode = "torch";
					cameraManager.setFlashMode(flashMode);
					new Thread(delayedStartTask).start();
				} else
				{
					lightFlashView.setVisibility(View.VISIBLE);
					lightFlashView.flash();
					enableCamera();
				}
				isCountingDown = false;
			}
		};
		countDownTimer.start();
		isCountingDown = true;
	}

	/**
	 * Runs on the UI thread. Nothing happens unless stopRecording(false) returns true.
	 */
	private void onRecordComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("Test", "recordComplete - run");
				isRecording = false;
				if (stickerImage.stopRecording(false)) {
					// The file must exist and getFileSize(videoPath, 2) must exceed 10.0.
					// Otherwise only the progress ring is reset.
					if (videoFile != null && videoFile.exists()
							&& FileSizeCalculator.getFileSize(videoPath, 2) > 10.0) {
						if (videoFile != null) {
							File file = videoFile;
							if (file != null && file.exists()) {
								Uri uri = Uri.fromFile(file);
								// The media scanner broadcast makes the new video visible to other
								// apps before handing off.
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
								sendBroadcast(intent);
							}
						}
						Intent intent = new Intent(StickerCameraActivity.this, getBeautyActivityClass());
						intent.putExtra("videopath", videoPath);
						intent.putExtra("ShareVideoActivity", getHomeActivityClass().getName());
						intent.putExtra("videoradio", aspectMode);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						progressView.setProcess(0);
						startActivity(intent);
						finish();
						videoFile = null;
					} else {
						progressView.setProcess(0);
					}
					// Set whenever stopping succeeded, even when the file was too small to hand
					// off.
					isVideoCaptured = true;
				}
			}
		});
	}

	private boolean deleteImage(String path) {
		ContentResolver contentResolver = getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[1];
		boolean deleted = false;
		projection[0] = "_id";
		// Looks up the MediaStore row by file path. The row is deleted through its content URI if
		// found, and the file is deleted directly only when no row matches.
		Cursor cursor = MediaStore.Images.Media.query(contentResolver, uri, projection, "_data=?", new String[]{path}, null);
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(0);
			Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			// Counts as deleted only when exactly one row was removed.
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
		// A second call ends recording by opening the preview screen with the same path and ratio,
		// then finishing this activity.
		if (isRecording) {
			isRecording = false;
			Intent intent = new Intent(this, getPreviewActivityClass());
			intent.putExtra("videopath", videoPath);
			intent.putExtra("ShareVideoActivity", getHomeActivityClass().getName());
			intent.putExtra("videoradio", aspectMode);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		} else {
			isRecording = true;
			Log.i("devvideo", "startRecording  mSurfaceWidth:" + screenWidth + "  mSurfaceHeight:" + screenHeight);
			Log.i("devvideo", "startRecording  suitVideoSize h:" + previewSize.height + "  suitVideoSize w:" + previewSize.width);
			stickerImage.startRecording(videoFile, previewSize.height, previewSize.width);
		}
	}
}
