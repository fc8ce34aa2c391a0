package meltavik.best.libfacestickercamera.camera;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Toast;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.utils.CameraUtils;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.RectOnCamera.RectOnCameraListener;
import com.facedetect.helper.FaceppHolder;
import com.megvii.facepp.sdk.Facepp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.util.ScreenUtils;

public class StickerCameraActivity extends BaseActivity implements
        RectOnCameraListener {

    public static boolean drawBorderFlag = false;
    private long memoryTotal;
    private Facepp faceDetector;
    private boolean facesEnabled;
    protected String filterName;
    public static int cameraId = -1;
    protected int cameraMode = 1;
    protected List<byte[]> frameDataList = new ArrayList<>();
    boolean stateFlag = false;
    private boolean highApi;
    private boolean cameraReady;
    private boolean fromImageCapture;
    private Uri outputUri;
    private RectOnCamera focusRect;
    protected boolean isBarShown = false;
    protected int countdownSeconds = 0;
    private FaceppHolder faceppHolder;
    private String photoPathC;
    private String photoPathD;
    private float aspectRatio = 1.7777778F;
    private int ratioMode = 0;
    private int aspectMode = 0;
    private View bottomOverlay;
    private View centerOverlay;
    private Animation fadeIn;
    private Animation fadeOut;
    private AnimationSet animSet;

    public boolean isLoading = false;

    protected void openShareActivity() {
        Intent intent = new Intent(this, getPreviewActivityClass());
        intent.putExtra("time_state", this.photoPathC);
        intent.putExtra("time_format", this.photoPathD);
        intent.putExtra("ShareActivity", getShareActivityClass().getName());
        intent.putExtra("videoradio", aspectMode);
        // A ratioMode above 1 always sends a square ratio of 1f. Otherwise the current aspectRatio
        // is sent, 1.7777778 by default, which is 16/9.
        if (ratioMode > 1) {
            intent.putExtra("pic_ratio", 1f);
        } else {
            intent.putExtra("pic_ratio", aspectRatio);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes this activity from the back stack once the preview opens.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showMainPanel() {
        bottomOverlay.startAnimation(fadeIn);
        centerOverlay.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateShutterPanel() {
        centerOverlay.setVisibility(View.VISIBLE);
        centerOverlay.startAnimation(animSet);
        bottomOverlay.startAnimation(fadeOut);
        centerOverlay.setVisibility(View.GONE);
    }

    private boolean lowMemory = false;
    private boolean oppoDevice = false;
    private boolean hasEnoughMemory = true;
    private int memoryLevel = 0;

    /**
     * Returns the device's total memory in bytes, or -1 when it cannot be read.
     */
    private long getTotalMemory(Context context) {
        // Returns -1 below API 16 or when the lookup throws, so callers must treat negative values
        // as unknown.
        long total;
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(info);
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
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_stickercamera);

        if (!isCameraAvailable()) {
            Toast.makeText(this, "Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
        }

        facesEnabled = true;
        cameraReady = true;

        memoryTotal = getTotalMemory(this);

        // Above 2,000,000,000 bytes the level is 0. Anything else, including the -1 returned when
        // memory can't be read, is level 1, and below 1,000,000,000 hasEnoughMemory is also
        // cleared.
        if (getTotalMemory(this) > 2000000000L) {
            lowMemory = true;
            memoryLevel = 0;
        } else {
            memoryLevel = 1;

            if (memoryTotal < 1000000000L) {
                hasEnoughMemory = false;
            }
        }

        if (android.os.Build.MODEL != null) {
            // This is an exact model match, and it forces lowMemory off whatever the memory check
            // decided.
            if ("OPPO R9m".equals(android.os.Build.MODEL)) {
                oppoDevice = true;
                lowMemory = false;
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= 18) {
            highApi = true;
        }

        CameraUtils.initialize(getApplicationContext());

        Log.i("LibStickerCamera", "屏幕宽：" + ScreenUtils.getScreenWidth(this) + " 屏幕高:" + ScreenUtils.getScreenHeight(this));

        try {
            setupCamera();

        } catch (IOException e) {
            e.printStackTrace();
        }
        focusRect = (RectOnCamera) findViewById(R.id.rectOnCamera);

        focusRect.setIAutoFocus(this);

        // onCameraReady runs only while no "islock" preference is stored.
        if (PreferenceUtil.getValue(this, "camera_sticker", "islock") == null) {
            onCameraReady();
        } else {
            isLoading = false;
        }

        faceDetector = new Facepp();
        faceppHolder = new FaceppHolder(this);
        // 如果是外部拍照请求的话
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                fromImageCapture = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                fromImageCapture = false;
            }
        } else {
            fromImageCapture  = false;
        }
    }

    private class BeautyToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("beauty");
            // The flag flips before setShowGuide and updateFilterChain, so both see the new state.
            if (!isBeautyOn2) {
                beautyIcon.setImageBitmap(beautyOnBitmap02);
                isBeautyOn2 = true;
            } else {
                beautyIcon.setImageBitmap(beautyOffBitmap02);
                isBeautyOn2 = false;
            }
            CameraSettings.setShowGuide(isBeautyOn2);
            updateFilterChain();
        }
    }

    /**
     * Opening the camera and writing its parameters back reports a denied permission or a busy
     * camera as false. Camera.open returns null without a back-facing camera, and the resulting
     * exception also gives false. The camera is always released so it isn't held afterwards.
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

}
