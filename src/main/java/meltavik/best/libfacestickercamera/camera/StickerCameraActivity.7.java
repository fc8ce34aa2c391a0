package meltavik.best.libfacestickercamera.camera;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraManager;
import meltavik.best.libfacestickercamera.engine.camera.PreviewSizeChooser;
import meltavik.best.libfacestickercamera.engine.camera.StickerHolder;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.utils.BitmapUtils;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;

import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.preference.PreferenceUtil;
import org.photoart.lib.util.PackageNameUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StickerCameraActivity extends BaseActivity implements
        RectOnCamera.RectOnCameraListener {

    public static boolean drawBorderFlag;
    public static int currentPosition = -1;

    View contentView;

    protected FrameLayout frameContainer;
    protected FrameLayout overlayContainer;
    /**
     * Seconds between shots. 0 means manual; 2 and 4 are the only other values the toggle sets.
     */
    protected float captureInterval = 0;
    protected boolean isCapturing = false;
    protected int barHeight;

    private StickerHolder cameraHelper;
    private CameraManager cameraManager;
    private Bitmap capturedBitmap;

    private int previewWidth;
    private int previewHeight;

    private PopupWindow borderPopupWindow;


    private ImageView borderButton;
    private ImageView borderTopAnim;
    private ImageView intervalImage;
    private ImageView frameToggleImage;
    private List<FSFrameBorderRes> frameBorderList;
    private View fourToThreeRatioLayout;
    private View menuBeauty;
    private View frameToggleLayout;
    private View intervalLayout;
    private View borderPopupView;
    private FrameBorderAdapter frameBorderAdapter;
    private FSFrameBorderManager frameBorderManager;
    private FrameLayout borderContainer;

    private Bitmap intervalManualBitmap, interval2sBitmap, interval4sBitmap, frameOnBitmap, frameOffBitmap;

    private int screenWidth;
    private int screenHeight;


    private int bitmapWidth = 0;
    /**
     * Height divided by width. The crop computes h = w * aspectRatio.
     */
    private float aspectRatio = 16f / 9;

    /**
     * Margins in screen pixels, recomputed on each crop.
     */
    private int offsetX2 = 0; // 水平偏移量
    private int offsetY2 = 0; // 垂直偏移量

    /**
     * 0: 16:9 预览, 其他: 4:3 预览
     */
    private int aspectMode = 0;


    /**
     * 边框是否启用
     */
    private boolean frameEnabled = false;


    protected FSBorderInfo borderInfo;

    /**
     * CameraSettings style索引
     */
    private int frameIndex = 0;

    /**
     * CameraSettings 边框形状
     */
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    /**
     * 当前边框类型
     */
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isBeautyOn = false;
    private boolean drawBorder = false;


    private ShowMessage messageView;

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            openShareActivity2();
        }

    }

    private class VignetteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackClick("vignette");
            // The vignette state is stored through CameraSettings.setMirrored.
            if (isVignetteOn) {
                flashIcon.setImageBitmap(vignetteOffBitmap);
                isVignetteOn = false;
            } else {
                flashIcon.setImageBitmap(vignetteOnBitmap);
                isVignetteOn = true;
            }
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
            // The grid state is read from and stored through CameraSettings' flash flag before
            // being flipped.
            boolean disable = CameraSettings.isFlashOn();
            if (!disable) {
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

            // The beauty state is stored through setShowGuide, and the filter chain is always
            // refreshed afterward.
            CameraSettings.setShowGuide(isBeautyOn2);
            updateFilterChain();
        }

    }

    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackClick("setting");
            Intent i = new Intent(StickerCameraActivity.this, getSettingActivityClass());
            StickerCameraActivity.this.startActivity(i);
        }

    }

    private class BottomFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackEvent("bottom_filter");
            showFilterBar();

        }

    }

    private Camera.Size findPreviewSize(int targetWidth) {
        if (cameraManager.camera == null)
            return null;

        Camera.Parameters param = cameraManager.camera.getParameters();
        List<Camera.Size> sizes = param.getSupportedPreviewSizes();

        // Asks for about 16:9 when aspectMode is 0, otherwise about 4:3. Returns null while no
        // camera is open.
        return PreviewSizeChooser.getInstance().getPreviewSize(sizes, targetWidth, aspectMode == 0 ? 1.777f : 1.333f);
    }

    /**
     * Type 1 gives an IMG_ .jpg file and type 2 a VID_ .mp4 file. Any other type, or a folder that
     * cannot be created, gives null. Names are stamped to the second, so two calls in the same
     * second give the same path.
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

    private void showBorderPopupWindow(View v) {
        Log.i("FrameDebug", "showBorderPopupWindow");

        if (null == borderPopupView) {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null) {
                borderPopupView = inflater.inflate(R.layout.camera_border_pop_window, null);
            }
        }

        // Width -1 is MATCH_PARENT and the height is three bar heights. true makes the popup
        // focusable. A new window is built on every call, but it reuses the popup view inflated
        // once.
        borderPopupWindow = new PopupWindow(borderPopupView, -1, barHeight * 3, true);

        if (menuBeauty == null) {
            borderPopupView.findViewById(R.id.camera_one2one_ratio_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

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
        // Only 0, 2 and 4 have icons. Any other value leaves the icon unchanged.
        if (captureInterval == 0f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(intervalManualBitmap);
        } else if (captureInterval == 2f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(interval2sBitmap);
        } else if (captureInterval == 4f) {
            intervalImage.setImageBitmap(null);
            intervalImage.setImageBitmap(interval4sBitmap);
        }

        if (intervalLayout == null) {
            borderPopupView.findViewById(R.id.camera_interval_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    messageView.setTextSize(24);
                    // Cycles 0 → 2 → 4 → 0 seconds. Any other value falls back to 0. The new value
                    // is stored through CameraSettings.setExposure.
                    if (captureInterval == 0f) {
                        captureInterval = 2f;
                        messageView.setMessage(
                                getString(R.string.interval) + " 2S", 500, 1000);
                        intervalImage.setImageBitmap(interval2sBitmap);
                    } else if (captureInterval == 2f) {
                        captureInterval = 4f;
                        messageView.setMessage(
                                getString(R.string.interval) + " 4S", 500, 1000);
                        intervalImage.setImageBitmap(interval4sBitmap);
                    } else {
                        captureInterval = 0f;
                        messageView.setMessage(
                                getString(R.string.manual), 500, 1000);
                        intervalImage.setImageBitmap(intervalManualBitmap);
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
                    // Flips drawBorder and stores it as the string "true" or "false" under
                    // "setting"/"isDrawBorder".
                    if (drawBorder) {
                        drawBorder = false;
                        frameToggleImage.setImageBitmap(frameOffBitmap);
                        PreferenceUtil.saveValue(getApplicationContext(),
                                "setting", "isDrawBorder",
                                "false");
                    } else {
                        drawBorder = true;
                        frameToggleImage.setImageBitmap(frameOnBitmap);
                        PreferenceUtil.saveValue(getApplicationContext(),
                                "setting", "isDrawBorder",
                                "true");
                    }

                }
            });
        }

        // The manager must be rebuilt for the current frameShape before its list is read.
        rebuildFrameBorderManager();
        // Index 1 is the no-frame state, so the border container is only shown for other indices.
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

                    // position indexes frameBorderList. The shape handlers refill this same list
                    // object in place and then call notifyDataSetChanged.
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

                    // Any border other than the single rectangle sets isBeautyOn. While it is
                    // true, the vignette toggle does not call updateFilterChain.
                    if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
                        Log.i(
                                "BorderDebug",
                                "mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        isBeautyOn = true;
                    } else {
                        Log.i(
                                "BorderDebug",
                                "mCurBorderType == FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        isBeautyOn = false;
                    }

                    // borderInfo must be updated before getIndex() is read below, or the index of
                    // the old border type would be used.
                    borderInfo.update(previewWidth, previewHeight, borderType);
                    CameraSettings.setBorderType(borderType);
                    clearTopAnimation(borderInfo.getIndex());

                    // Index 1 means no frame. The container is emptied and the frame is marked
                    // disabled. Both branches still load the frame images for step 1.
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
                // Returning false lets every touch reach the popup's own handling.
                return false;
            }
        });
        borderPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.half_a_white));
        borderPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    private void applyFrameShape(FSFrameBorderManager.FrameShape shape) {
        updateFilterChain();

        // A shape change always resets the style index to 0. The ratios are height/width: square
        // 1, rectangle 4/3, fullscreen 16/9. Fullscreen reuses the single-rectangle border type.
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

        // The settings are written after the shade layout is updated. frameEnabled is only
        // re-stored here, never changed.
        CameraSettings.setFrameShape(frameShape);
        CameraSettings.setAspectRatio(aspectRatio);
        CameraSettings.setEnabled(frameEnabled);
        CameraSettings.setBorderType(borderType);
        CameraSettings.setStyleIndex(frameIndex);
    }

    private void rebuildFrameBorderManager() {

        if (frameBorderManager != null) {
            frameBorderManager = null;
        }
        // A new manager is created on every call from frameShape, so frameShape must be set first.
        // The popup handlers call applyFrameShape before this.
        frameBorderManager = new FSFrameBorderManager(frameShape);

    }

    /**
     * The index is not used. The view is looked up by id on each call, and nothing happens if it
     * is absent.
     */
    private void clearTopAnimation(int index) {
        ImageView imageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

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
        // Example: square, indexType 6 and index 1 give "sticker_frame/frame_ani/s/frame_06.png"
        // and "sticker_frame/frame_ani/s/frame_06_1.png". The "0" is literal, so indexType 10
        // gives "frame_010.png".
        curFramePath =
                "sticker_frame/frame_ani/" + framePrefix
                        + "/frame_0" + String.valueOf(indexType)
                        + ".png";

        String curFramePathAn = "sticker_frame/frame_ani/"
                + framePrefix
                + "/frame_0" + String.valueOf(indexType)
                + "_" + String.valueOf(index) + ".png";

        Bitmap bitmap_bot = (BitmapUtils.loadAssetBitmap(getApplicationContext()
                .getResources(), curFramePath));

        Bitmap bitmap_top = (BitmapUtils.loadAssetBitmap(getApplicationContext()
                .getResources(), curFramePathAn));

        // Nothing changes on screen unless the top image loads. The border button only takes the
        // base image for step 1 or lower.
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
        float scale;
        Matrix matrix = new Matrix();
        // pixels must hold at least width * height ARGB values, or createBitmap throws.
        Bitmap bm = Bitmap.createBitmap(pixels, width, height,
                Bitmap.Config.ARGB_8888);
        if (bm == null) {
            return false;
        }
        // Read before bm can be recycled. capturedBitmap is sized from this width below.
        bitmapWidth = bm.getWidth();

        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {

            // Layouts 6, 7, 10, 11 and 12 overwrite the aspectRatio field for each shot number.
            // The value stays in the field for later calls. Other layouts keep the ratio set by
            // the frame selection or the shape. For layout 11, a shot number outside 1..3 keeps
            // the previous value.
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
                    // This is about 4/3. 0.66666667f is about 2/3, and 0.33333334f is about 1/3.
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

            // aspectRatio is height divided by width here. screenHeight / aspectRatio is how wide
            // a frame of that ratio would be at full screen height. If the screen is at least that
            // wide, the frame is centred with side margins (offsetX2); otherwise it is centred
            // with top and bottom margins (offsetY2). Example: a 1080x1920 screen with ratio 1
            // needs 1920 px of width, so offsetY2 = (1920 - 1080) / 2 = 420.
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
                // Rectangle frames scale the per-shot ratio by 4/3. Example: index 1 of layout 6
                // gives 2 * 4 / 3 ≈ 2.667.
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

        // Tall or square crops scale from the height, and narrower crops scale from the width.
        // This maps the screen-pixel margin onto bitmap pixels. Example: a 1920-px-high bitmap on
        // a 1920-px-high screen gives scale 1, so y = 420 and h = 1080.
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

        // The integer casts and subtraction can go below zero. Clamp so the crop never starts
        // outside the bitmap.
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }

        // Width and height are recomputed from the screen size times scale, not from the bitmap
        // size. So they can exceed the bitmap, which the checks below handle.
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
            // When the region runs past the right edge, the crop uses the whole bitmap width
            // starting at column 0.
            cropped = Bitmap.createBitmap(bm, 0, y, bm.getWidth(), h);
        } else {
            // When only the height overruns, the crop uses the full bitmap height from row 0.
            if (y + h > bm.getHeight()) {
                cropped = Bitmap.createBitmap(bm, x, 0, w,
                        bm.getHeight());
            } else {
                cropped = Bitmap.createBitmap(bm, x, y, w, h);
            }
        }


        // Bitmap.createBitmap can return the source itself when the region covers the whole
        // bitmap. The source is recycled only when a distinct copy came back.
        if (bm != null && bm != cropped && !bm.isRecycled()) {
            bm.recycle();
        }

        int imageSize = computeFrameSize(index);

        // Scale the crop so its width fills imageSize. The output height is imageSize *
        // aspectRatio. Example: a 1080-px-wide crop with imageSize 720 gives scale ≈ 0.667.
        scale = imageSize / (cropped.getWidth() + 0f);
        matrix.postScale(scale, scale, 0, 0);

        Bitmap newbm = Bitmap.createBitmap(imageSize,
                (int) (imageSize * aspectRatio), Bitmap.Config.ARGB_8888);

        if (newbm.isRecycled()) {
            return false;
        }

        Canvas canvas = new Canvas(newbm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(cropped, matrix, null);

        if (cropped != null && cropped != newbm && !cropped.isRecycled()) {
            cropped.recycle();
        }

        // Shot 1 starts a new sequence. Any earlier capturedBitmap is recycled, then a blank one
        // is allocated. It is width x 4/3 width for rectangles (1080 gives 1080x1440), and square
        // otherwise.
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

        onFrameBitmapReady(newbm, index);

        System.gc();

        return true;
    }

}
