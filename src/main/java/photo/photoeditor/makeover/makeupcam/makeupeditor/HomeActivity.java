/*
 * The app's home screen: it routes taps to the sticker camera, the makeup photo picker, the single
 * photo picker, a companion hair-style app and settings. Every camera or storage feature goes
 * through one PermissionHelper. A tap asks for permissions with a request code; if they are
 * already granted, it acts at once, otherwise it shows a hint. When the system later reports a
 * result, the helper's callback repeats the same action for that code. Storage permission also
 * gates a one-time library and resource setup. Heavy background drawables are set in onStart and
 * cleared in onStop.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.FaceStickerResourceHelper;

import com.miribex.libbeautycommon.util.helper.BeautyCommonHelper;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.util.AppLaunchUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.face.model.util.ResourceCopier;
import com.megvii.facepp.sdk.Facepp;
import com.photoart.permissionsdispatcher.PermissionHelper;
import com.photoartist.libstickercollage.stickervertical.sticker.StickerManager;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessInterstitalTrigger;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;
import com.melralin.libfuncview.effect.onlinestore.resource.OnlineResourceManager;

import org.photoart.lib.util.PreferenceUtil;
import org.syneno.libadphotoselect.ModelAssetCopier;

import photo.photoeditor.makeover.makeupcam.makeupeditor.util.EventLogger;
import photo.photoeditor.makeover.makeupcam.makeupeditor.util.UpdateChecker;
import photo.photoeditor.makeover.makeupcam.makeupeditor.view.ScrollPager;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

	private View bkgView;
	private View preCreamView;
	private View settingsView;
	private View cameraView;
	private View makeupView;

	private ScrollPager scrollPager;

	private View scrollCameraIcon;

    private long lastBackPressTime;

	/**
	 * These three strings name the external package and its activities that openHairStyleApp
	 * launches or sends to the store.
	 */
	private static String targetPackage = "salon.haircolor.womanhairstyle.hairstylechanger";

	private static String targetActivity = "com.sg.hairstyle.activity.HomeActivity";
	private static String hairStyleActivity = "com.sg.hairstyle.activity.HairStyleActivity";

	private boolean sharedFlag = false;
	private PermissionHelper permissionHelper;

	/**
	 * If the package is installed, its home activity is started directly, and any launch failure
	 * only shows a toast. If it is not installed, the store listing is opened instead.
	 */
	public void openHairStyleApp(Context context) {
		if (AppLaunchUtil.isPackageInstalled(context, targetPackage)) {
			try {
				AppLaunchUtil.launchComponent(context, targetPackage, targetActivity);
			} catch (Exception e) {
				Toast.makeText(context, "Unkonw Error, Please try again", Toast.LENGTH_SHORT).show();
			}
		} else {

			AppLaunchUtil.openInMarket(context, targetPackage);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no window background, only the layout's own views paint the screen.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_home);
		sharedFlag = getIntent().getBooleanExtra("shared", false);
		initViews();
		saveVersionName();

		// The raw model resource is copied and the result is passed to Facepp just to log an
		// expiry time; this runs on every onCreate.
		Log.d("homecppapiems","onCreate: cppapiexpirationmillis:"+
		Facepp.getApiExpirationMillis(this,
				ResourceCopier.copyRawResource(this,
						R.raw.megviifacepp_0_5_2_model)));

		permissionHelper = new PermissionHelper(this);
		// Each request code repeats the action of its click handler, so granting in the system
		// dialog ends where an already-granted tap would. Every branch first re-runs the storage
		// request, which triggers the one-time setup once storage is granted. The camera and
		// beauty codes both open the sticker camera. The FUNC code comes from
		// requestStoragePermissions itself.
		permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
			@Override
			public void onRequestResult(int requestCode) {
				switch (requestCode) {
					case HomeActivity.REQUEST_CODE_FOR_CAMERA:
						requestStoragePermissions();

						EventLogger.logHomeItem(HomeActivity.this, "camera");
						Intent intent = new Intent(getApplicationContext(),
								StickerCameraActivity.class);
						startActivity(intent);
						finish();

						break;

					case HomeActivity.REQUEST_CODE_FOR_BEAUTY:
						requestStoragePermissions();
						EventLogger.logHomeItem(HomeActivity.this, "camera");
						intent = new Intent(getApplicationContext(),
								StickerCameraActivity.class);
						startActivity(intent);
						finish();
						break;
					case HomeActivity.REQUEST_CODE_FOR_MAKEUP:
						requestStoragePermissions();
						WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
						EventLogger.logHomeItem(HomeActivity.this, "makeup");
						intent = new Intent(HomeActivity.this, MySinglePhotoSelectorActivity.class);
						startActivity(intent);
						finish();
						break;
					case HomeActivity.REQUEST_CODE_FOR_FUNC:
						HomeActivity.this.requestStoragePermissions();

						// Marking the preference here makes initOnFirstLaunch skip its one-time
						// block from now on.
						PreferenceUtil.setValue(HomeActivity.this, "makeup_launch_times", "first_launch_app", "yes");
						break;
					case REQUEST_CODE_FOR_SINGLE_PHOTO:

						HomeActivity.this.requestStoragePermissions();
						HomeActivity.this.startSinglePhotoSelector();
						break;
					default:
						break;
				}
			}
		});

		String flag = getIntent().getStringExtra("from_launchactivity");
		// LanchActivity puts the string "true" under this key, so the update check only runs when
		// home is reached from the splash.
		if (flag != null && flag.equals("true")) {
			UpdateChecker.checkUpdate(PrettyMakeupApplication.testMode, this);
		}
		// Runs on every creation; once storage is granted, this is what triggers
		// initOnFirstLaunch.
		requestStoragePermissions();
		RemoteConfigHelper.fetchConfig(this);
		showAds();
	}

	/**
	 * The trigger is bound to the ad container, and its animated icon is loaded through Glide with
	 * full disk caching.
	 */
	private void showAds() {
		viewBusinessInterstitalTrigger
				interstitalTrigger = new viewBusinessInterstitalTrigger(this);
		interstitalTrigger.setPlacement(AdUnitIds.BATMOBI_UNIT_A).bindButton(findViewById(R.id.ly_home_ad), "mue_ad_businesssdk_home_trigger");

		ImageView iconView = (ImageView)findViewById(R.id.img_ad_icon);
		Glide.with(this)
				.load(R.drawable.gif_home_ad_icon)
				.apply(
						new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
				)
				.into(iconView);


	}

	/**
	 * The version name is written only when no value is stored yet, so it keeps the version of the
	 * first run. Any failure is swallowed so startup continues.
	 */
	private void saveVersionName() {
		try {
			Object version = PreferenceUtil.getValue(this, "makeup_versionname", "versionname");
			if (version == null) {
				PreferenceUtil.setValue(this, "makeup_versionname", "versionname", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The request uses the FUNC code, so a later grant reaches the callback's FUNC branch.
	 * Exceptions are swallowed so a failing request never stops onCreate or a click.
	 */
	private void requestStoragePermissions() {
		try {
			String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE};
			permissionHelper.request(permissions, HomeActivity.REQUEST_CODE_FOR_FUNC);
			if (permissionHelper.isGranted()) {
				initOnFirstLaunch();
			} else {
				permissionHelper.showDeniedHint();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This is an instance field, so the guard only stops repeat initialisation within one
	 * HomeActivity; a new instance initialises the managers again.
	 */
	private boolean libraryInitialized = false;

	/**
	 * Model assets are copied on every call, but BeautyCommonHelper and FaceStickerResourceHelper
	 * are only set up while the first-launch preference is absent.
	 */
	private void initOnFirstLaunch() {
		if (!libraryInitialized) {
			libraryInitialized = true;
			StickerManager.getInstance().init(this);
			OnlineResourceManager.getInstance().init(this);
		}
		ModelAssetCopier.copyModelAssets(getApplicationContext());
		Object object = PreferenceUtil.getValue(this, "makeup_launch_times", "first_launch_app");
		if (object == null) {
			BeautyCommonHelper.init(this);
			FaceStickerResourceHelper.init();
			PreferenceUtil.setValue(this, "makeup_launch_times", "first_launch_app", "yes");

		}
	}

	@SuppressLint("WrongViewCast")
	private void initViews() {

	    ImageView iconView = (ImageView)findViewById(R.id.gif_makeup_icon);
		Glide.with(this)
				.load(R.drawable.gif_home_makeup_icon)
				.apply(
						new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
				)
				.into(iconView);

		scrollPager = (ScrollPager) findViewById(R.id.flaing_open_cream);

		// Pulling the pager fully open acts like tapping camera, using the CAMERA code. On success
		// it switches without a transition, sets the pull length and finishes home.
		scrollPager.setOnPageEventListener(new ScrollPager.OnPageEventListener() {
			@Override
			public void onPageOpened() {

				String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
				permissionHelper.request(permissions, REQUEST_CODE_FOR_CAMERA);
				if (permissionHelper.isGranted()) {
					Intent intent = new Intent(HomeActivity.this, StickerCameraActivity.class);
					HomeActivity.this.startActivity(intent);
					HomeActivity.this.overridePendingTransition(0, 0);
					scrollPager.setPullLength(120);
					HomeActivity.this.finish();
				} else {
					permissionHelper.showDeniedHint();
				}
			}

			@Override
			public void onPageClosed() {

			}
		});

		makeupView = findViewById(R.id.ly_home_makeup);
		makeupView.setOnClickListener(this);

		cameraView = findViewById(R.id.ly_home_camera);
		cameraView.setOnClickListener(this);

		findViewById(R.id.ly_home_single).setOnClickListener(this);
		findViewById(R.id.ly_home_rec).setOnClickListener(this);

		settingsView = findViewById(R.id.btn_home_settings);
		settingsView.setOnClickListener(this);

		bkgView = findViewById(R.id.view_home_bkg);

		// keep the background's aspect ratio once the view has its width
		Bitmap bkgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_bkg);
		final float bkgBitmapRatio = 1.0f * bkgBitmap.getHeight() / bkgBitmap.getWidth();
		final ViewGroup.LayoutParams bkgParams = bkgView.getLayoutParams();
		bkgView.post(new Runnable() {
			@Override
			public void run() {
				bkgParams.width = bkgView.getWidth();
				bkgParams.height = (int) (bkgParams.width * bkgBitmapRatio);
				bkgView.setLayoutParams(bkgParams);
			}

		});

		preCreamView = findViewById(R.id.iv_pre_cream);
		scrollCameraIcon = findViewById(R.id.iv_home_scroll_camera_ic);
	}

	/**
	 * Back must be pressed twice within 1500 ms to leave. With lastBackPressTime starting at 0,
	 * the first press shows the hint and is consumed; a second press 1000 ms later falls through
	 * to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long time = System.currentTimeMillis();
			if (time - lastBackPressTime > 1500) {
				lastBackPressTime = time;
				Toast.makeText(this, getText(R.string.tips_exit_app), Toast.LENGTH_SHORT).show();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The camera tap asks for storage, camera and audio, while the makeup tap omits audio.
		// Both finish home after starting their screen, so back does not return here.
		switch (v.getId()) {
			case R.id.ly_home_camera:
				String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
				permissionHelper.request(permissions, REQUEST_CODE_FOR_BEAUTY);
				if (permissionHelper.isGranted()) {
					EventLogger.logHomeItem(this, "camera");
					Intent intent = new Intent(getApplicationContext(), StickerCameraActivity.class);
					startActivity(intent);
					finish();
				} else {
					permissionHelper.showDeniedHint();
				}
				break;
			case R.id.ly_home_makeup:

				permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				permissionHelper.request(permissions, REQUEST_CODE_FOR_MAKEUP);
				if (permissionHelper.isGranted()) {

					WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
					EventLogger.logHomeItem(this, "makeup");
					Intent intent = new Intent(HomeActivity.this, MySinglePhotoSelectorActivity.class);
					startActivity(intent);

					finish();
				} else {
					permissionHelper.showDeniedHint();
				}
				break;
			case R.id.ly_home_rec:

				openHairStyleApp(this);
				break;
			case R.id.ly_home_single:
				requestSinglePhotoPermission();
				break;
			case R.id.btn_home_settings:
				Intent intent = new Intent(getApplicationContext(), HomeSettingsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the SINGLE_PHOTO code, so a later grant reaches the same startSinglePhotoSelector
	 * through the callback.
	 */
	private void requestSinglePhotoPermission() {
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		permissionHelper.request(permissions, REQUEST_CODE_FOR_SINGLE_PHOTO);
		if (permissionHelper.isGranted()) {
			startSinglePhotoSelector();
		} else {
			permissionHelper.showDeniedHint();
		}
	}

	/**
	 * Unlike the camera and makeup paths, home is not finished, so back from the picker returns
	 * here.
	 */
	private void startSinglePhotoSelector() {
		requestStoragePermissions();
		EventLogger.logHomeItem(this, "single");
		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, SinglePhotoSelectorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * These backgrounds and the pager views are set up each time the screen becomes visible and
	 * are dropped again in onStop, so the two lists must stay matched.
	 */
	@Override
	protected void onStart() {
		bkgView.setBackgroundResource(R.drawable.img_home_bkg);
		preCreamView.setBackgroundResource(R.drawable.bg_home_camera_scrollviewtop);
		scrollCameraIcon.setBackgroundResource(R.drawable.img_home_cream_prev);
		settingsView.setBackgroundResource(R.drawable.img_home_settings);
		scrollPager.setupViews();
		super.onStart();
	}

	@Override
	protected void onStop() {
		bkgView.setBackgroundResource(0);
		preCreamView.setBackgroundResource(0);
		scrollCameraIcon.setBackgroundResource(0);
		settingsView.setBackgroundResource(0);
		scrollPager.clearPull();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		permissionHelper.handleResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The callback switches on these values, so they must stay distinct.
	 */
	private static final int REQUEST_CODE_FOR_MAKEUP = 10;
	private static final int REQUEST_CODE_FOR_BEAUTY = 12;
	private static final int REQUEST_CODE_FOR_FUNC = 14;
	private static final int REQUEST_CODE_FOR_CAMERA = 13;
	private static final int REQUEST_CODE_FOR_SINGLE_PHOTO = 26;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
