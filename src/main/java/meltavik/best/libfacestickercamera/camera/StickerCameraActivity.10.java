package meltavik.best.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarData;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.photoart.instafilter.FilterFactory;
import org.photoart.instafilter.resource.FilterItem;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.util.PreferenceUtil;

/**
 * Base camera activity: essential codes and lifecycle.
 *
 */
public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {

    public static int cameraId = -1;
    public static boolean drawBorderFlag;

    // flags
    protected boolean isCapturing = false;
    protected float captureInterval = 0;

    protected int cameraMode = 1;
    protected int captureState = 0;

    protected List<byte[]> frameBuffers = new ArrayList<byte[]>();
    protected List<GPUFilterType> filterTypes = new ArrayList<GPUFilterType>();
    protected List<Boolean> flagList = new ArrayList<Boolean>();

    // Cameras
    private CameraController cameraManager;


    // View
    protected FrameLayout frameContainer;
    protected FrameLayout bottomContainer;


    // Filter
    protected GPUFilterType currentFilterType;
    protected GPUImageFilter currentFilter;
    protected Bitmap cachedBitmap;

    // Filter Bar
    protected boolean isBarShown = false;

    protected int animDuration = 300;

    protected int countdownSeconds = 0;

    boolean fastMode = false;

    private boolean filterChanged = false;
    private boolean frontCamera = true;
    private boolean hasFocusModes = false;
    private boolean isFlashOn = false;
    private boolean isFlashTorch = false;
    private boolean isFlashAuto = true;

    private boolean isTorchEnabled = false;
    private boolean isTapMode = false;

    private boolean autoFocus = true;

    private boolean isBeautyOn = false;
    private boolean isVignetteOn;

    private int previewWidth;
    private int previewHeight;

    private boolean isFlashEnabled = false;

    private boolean isBeautyOn2 = true;


    private String flashMode;
    private Bitmap flashTorchBitmap;
    private ImageView flashIcon;
    private ImageView flashIcon2;
    private ShowMessage messageView;
    private Bitmap flashOffBitmap;
    private Bitmap brightnessOffBitmap;
    private Bitmap countdown3Bitmap;
    private Bitmap countdown5Bitmap;
    private Bitmap flashOnBitmap;
    private Bitmap countdownOffBitmap;
    private Bitmap countdown7Bitmap;
    private ImageView countdownView;
    private LinearLayout bottomBar2;
    private Bitmap brightnessBitmap;
    private Bitmap gridOffBitmap;
    private Bitmap gridOnBitmap;
    private ImageView gridIcon;
    private CameraGridView gridView;
    private Bitmap focusOffBitmap;
    private Bitmap focusOnBitmap;
    private ImageView focusIcon;
    private Bitmap beautyOffBitmap;
    private Bitmap beautyOnBitmap;
    private ImageView beautyIcon;
    private Bitmap vignetteOffBitmap;
    private Bitmap vignetteOnBitmap;
    private ViewGroup filterHintContainer;

    private FilterBarData filterBar2;

    private class VignetteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("vignette");
            if (!isVignetteOn) {
                flashIcon.setImageBitmap(vignetteOnBitmap);
                isVignetteOn = true;
            } else {
                flashIcon.setImageBitmap(vignetteOffBitmap);
                isVignetteOn = false;
            }
            // Vignette state is persisted through CameraSettings.setMirrored. The filter chain is
            // rebuilt only while isBeautyOn is false.
            CameraSettings.setMirrored(isVignetteOn);
            if (!isBeautyOn) {
                updateFilterChain();
            }
        }
    }

    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("gridline");
            // The stored CameraSettings value decides this toggle, not a field of this class. So
            // grid visibility follows whatever was persisted last.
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
            CameraSettings.setShowGuide(isBeautyOn2);
            updateFilterChain();
        }
    }

    protected int barHeight;
    float touchDownY;
    private class ShareNavigateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The base getEditActivityClass, getPreviewActivityClass and getShareActivityClass
            // return null. A subclass must override all three before this listener can build its
            // intent.
            Intent intent = new Intent(StickerCameraActivity.this, getEditActivityClass());
            intent.putExtra("PreviewActivity", getPreviewActivityClass().getName());
            intent.putExtra("ShareActivity", getShareActivityClass().getName());
            startActivity(intent);
            finish();
        }
    }

    private class FlashClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("flash_light");
            // With no camera open, the click is ignored.
            if (cameraManager.camera == null) return;
            List<String> flashModes = cameraManager.camera.getParameters().getSupportedFlashModes();

            // On the front camera the button toggles screen brightness instead of a flash mode.
            if (cameraManager.isFrontCamera()) {

                if (isFlashEnabled) {
                    flashIcon2.setImageBitmap(brightnessOffBitmap);
                    setScreenBrightness(false);
                    isFlashEnabled = false;
                } else {
                    flashIcon2.setImageBitmap(brightnessBitmap);
                    setScreenBrightness(true);
                    isFlashEnabled = true;
                }


            } else {
                // With no flash modes, or only one, there is nothing to cycle, so the click does
                // nothing.
                if (flashModes == null || flashModes.size() == 1) {
                    return;
                } else {

                    flashMode = cameraManager.getFlashMode();
                    messageView.setTextSize(50);

                    // On the back camera the button cycles three states, with one flag true at a
                    // time: isFlashAuto leads to isFlashTorch, then to isFlashOn, then back to
                    // isFlashAuto. Only the torch and off steps call setFlashMode.
                    if (isFlashOn) {//OFF
                        flashMode = Camera.Parameters.FLASH_MODE_OFF;
                        messageView.setMessage(getString(R.string.flash_light_off), 500, 1000);
                        flashIcon2.setImageBitmap(flashOffBitmap);
                        isFlashOn = false;
                        isFlashAuto = true;
                        cameraManager.setFlashMode(flashMode);
                    } else if (isFlashAuto) {//ON
                        isTorchEnabled = true;
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                        messageView.setMessage(getString(R.string.flash_light_on), 500, 1000);
                        flashIcon2.setImageBitmap(flashOnBitmap);
                        isFlashAuto = false;
                        isFlashTorch = true;
                    } else if (isFlashTorch) {//TORCH
                        isTorchEnabled = false;
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                        messageView.setMessage(getString(R.string.flash_light_torch), 500, 1000);
                        flashIcon2.setImageBitmap(flashTorchBitmap);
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

    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openShareActivity2();
        }
    }


    private class BottomFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            trackEvent("bottom_filter");
            showFilterBar();
        }
    }

    private class RandomFilterClickListener implements View.OnClickListener {


        @Override
        public void onClick(View arg0) {
            if (filterBar2 == null) {
                filterBar2 = new FilterBarData(getApplicationContext());
            }
            int size = filterBar2.getCount();
            Random random = new Random();
            // nextInt(size - 1) draws from 0..size-2, so the last index is never drawn. The call
            // throws unless the bar holds at least two items.
            int position = random.nextInt(size - 1);
            // avoid picking the same filter twice in a row
            if (lastFilterIndex == position) {
                // Stepping past a repeat could land on size-1, so that case drops to size-3
                // instead. With size 10 and a repeated 8, the result is 7.
                position++;
                if (position == size - 1) {
                    position = size - 3;
                }
            }
            lastFilterIndex = position;
            FilterItem item = (FilterItem) filterBar2.getItem(position);
            if (item != null) {
                currentFilterType = item.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showFilterName(item.getName());
                currentFilter = FilterFactory.createFilter(getApplicationContext(), item.getFilterType());
                updateFilterChain();
            }
        }
    }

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
                // Entering tap mode cancels any running autofocus. It switches to
                // continuous-picture focus only when the camera lists that mode, and any exception
                // from the autoFocus call is ignored.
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

    private class CountdownClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("countdown_timer");

            messageView.setTextSize(24);
            // The countdown cycles through 0, 3, 5 and 7 seconds, then back to 0. The chosen value
            // is persisted through CameraSettings.setSceneIndex.
            if (countdownSeconds == 0) {
                countdownSeconds = 3;
                countdownView.setImageBitmap(countdown3Bitmap);
                messageView.setMessage(getString(R.string.countdown) + " 3S", 500, 1000);
            } else if (countdownSeconds == 3) {
                countdownSeconds = 5;
                countdownView.setImageBitmap(countdown5Bitmap);
                messageView.setMessage(getString(R.string.countdown) + " 5S", 500, 1000);
            } else if (countdownSeconds == 5) {
                countdownSeconds = 7;
                countdownView.setImageBitmap(countdown7Bitmap);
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


    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("setting");
            Intent intent = new Intent(StickerCameraActivity.this, getSettingActivityClass());
            startActivity(intent);
        }
    }

    private class CameraSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i("camtrace", "CameraSwitchClick");
            // filterLocked stays set for one second after the switch. The Handler posts its reset
            // to the looper of the thread handling the click.
            filterLocked = true;
            // While frontCamera is set, the flash cycle returns to its first state and flash is
            // forced off before the switch.
            if (frontCamera) {
                isFlashOn = false;
                isFlashTorch = false;
                isFlashAuto = true;
                cameraManager.setFlashMode("off");
            }
            cameraManager.switchCamera(previewWidth, previewHeight);

            if (isFlashEnabled) {
                setScreenBrightness(true);
            } else {
                setScreenBrightness(false);
            }

            if (cameraManager.isFrontCamera()) {

                if (isFlashEnabled) {
                    flashIcon2.setImageBitmap(brightnessBitmap);
                } else {
                    flashIcon2.setImageBitmap(brightnessOffBitmap);
                }

                frontCamera = true;

                CameraSettings.setAutoFocus(true);


            } else {
                flashIcon2.setImageBitmap(flashOffBitmap);

                frontCamera = false;

                CameraSettings.setAutoFocus(false);

            }

            if (!frontCamera) {
                cameraRotation = cameraManager.orientation;
            } else {
                // The front camera uses the complement of the sensor orientation, e.g. 270 becomes
                // 90.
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
                // Zoom is reset to 0 so the newly opened camera starts unzoomed.
                params.setZoom(0);
                cameraManager.camera.setParameters(params);
            }

            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null) {
                // A single supported focus mode is treated the same as having no focus modes to
                // choose from.
                if (focusModes.size() == 1) {
                    hasFocusModes = false;
                } else {
                    hasFocusModes = true;
                }
            } else {
                hasFocusModes = false;
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterLocked = false;
                }
            }, 1000);
        }
    }

    private int cameraRotation;
    /**
     * Field initializers run in order while cameraRotation still holds its default 0, so
     * initialSize starts at 0.
     */
    int initialSize = cameraRotation;


    protected void restartCamera() {
        initCamera();
    }

    @Override
    public void onPreviewStateChanged(boolean enabled) {

    }

    protected void onFilterSelected(String filterName) {

    }

    protected void onStickerSelected(String filterName) {

    }

    public void onCaptureStart() {

    }

    @Override
    public void onCameraReady() {

    }

    public void onCaptureEnd() {

    }

    private boolean filterLocked = false;

    /**
     * These base versions return null. Subclasses supply the screens to navigate to.
     */
    public Class getPreviewActivityClass() {
        return null;
    }

    public Class getBeautyActivityClass() {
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

    public String getOriginalImageName() {
        return "camera_ori_img";
    }

    protected Class getResultActivityClass() {
        return null;
    }

    public Class getHomeActivityClass() {
        return null;
    }

    /**
     * Direction from point1 to point2 in degrees, measured clockwise from screen "up".
     */
    private double angleBetween( PointF point1,  PointF point2) {
        double angle = 0;
        // atan2 works in screen coordinates, where y grows downward, so the negation makes "up"
        // positive. The branches below then remap the result to 0..360, clockwise from up.
        // Examples: a target straight up gives 0, right gives 90, below gives 180 and left gives
        // 270.
        angle = -Math.toDegrees(Math.atan2(point2.y - point1.y, point2.x - point1.x));
        if (angle >= 0 && angle <= 90) {
            angle = 90 - angle;
        } else if (angle > 90 && angle <= 180) {
            // This branch covers the up-left quadrant. A target at dx=-1, dy=-1 yields 135 here
            // and 315 after remapping.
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
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(d1 * d1 + d2 * d2);
    }

    public void trackEvent(String event) {

    }

    public void trackClick(String clickName) {

    }

    /**
     * Moves startPoint by 1.15 * distance in the direction given by angle (degrees, as from angleBetween).
     */
    private PointF offsetPointByAngle( PointF startPoint, float distance, float angle) {
        // angle must lie within 0..360, the range angleBetween returns. Any other value matches no
        // branch, and newPoint stays null.
        PointF newPoint = null;
        double offAngle;
        // The move overshoots the given distance by 15 percent, e.g. 100 becomes 115.
        float sdistance = distance * 1.15F;
        if (angle >= 270 && angle <= 360) {
            // 360 and 0 both mean straight up, so they are handled as exact cases rather than
            // through the trig.
            if (angle == 360) {

                newPoint = new PointF(startPoint.x, startPoint.y - sdistance);
            } else {
                // 0.017453292519943295 is pi/180 and converts degrees to radians. offsetX *
                // tan(offAngle) equals sdistance * sin(offAngle), so every branch moves exactly
                // sdistance.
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
     * Starts at 1, so the first random pick is steered away from index 1.
     */
    private int lastFilterIndex = 1;

    private void showFirstLaunchHint() {
        String launchFlag = PreferenceUtil.getValue(this, "camera_launch_times", "first_launch");
        // A null stored value is treated as the first launch. Writing "has_launch" keeps the hint
        // from being added again.
        if (launchFlag == null) {
            PreferenceUtil.setValue(this, "camera_launch_times", "first_launch", "has_launch");
            FilterNextHintView cv = new FilterNextHintView(this);
            filterHintContainer.addView(cv);
        }
    }

}
