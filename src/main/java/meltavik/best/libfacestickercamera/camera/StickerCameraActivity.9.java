package meltavik.best.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.core.camera.CameraController;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import com.face.track.config.FaceTrackConfig;
import com.megvii.facepp.sdk.Facepp;
import java.util.ArrayList;
import java.util.List;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.util.ScreenUtils;

/**
 * Camera screen that wires exposure and white-balance controls to the open camera and computes the
 * sticker geometry around tracked face landmarks. The geometry helpers share rotationAngle,
 * cosTheta, sinTheta and faceScale, so updateRotationFrame must run first for each face.
 */
public class StickerCameraActivity extends BaseActivity implements
        RectOnCamera.RectOnCameraListener {

    /*||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||*/
    /*                                      Listeners                                             */
    /*||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||*/

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("setting");
            Intent intent = new Intent(StickerCameraActivity.this, getSettingActivityClass());
            StickerCameraActivity.this.startActivity(intent);
        }
    }

    private class BeautyToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("beauty");
            // The flag and stored setting change before updateFilterChain runs, so the chain sees
            // the new state.
            if (!isBeautyOn2)
            {
                beautyIcon.setImageBitmap(beautyOnBitmap);
                isBeautyOn2 = true;
            } else
            {
                beautyIcon.setImageBitmap(beautyOffBitmap);
                isBeautyOn2 = false;
            }
            CameraSettings.setShowGuide(isBeautyOn2);
            updateFilterChain();
        }
    }
    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("gridline");
            // Grid state is read from and written to CameraSettings.isFlashOn/setFlashOn, not a
            // field. INVISIBLE keeps the grid's layout space.
            if (!CameraSettings.isFlashOn())
            {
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

    private void setupExposureControl(View view) {
        exposureSeekBar = (SeekBar) view.findViewById(R.id.camera_adjust_seekbar);
        final int margin = ScreenUtils.dip2px(getApplicationContext(), 20.0f);
        // For example, barHeight 360 gives a 50 px label height.
        int textHeight = (int) (barHeight / 3.0f/ 12.0f * 5);
        int height = barHeight;
        exposureValueText = (TextView) view.findViewById(R.id.num_tv);
        // This runs only on the first call. Later calls reuse the sizing and the compensation
        // limits read here.
        if (exposureTextParams == null) {
            exposureTextParams = (FrameLayout.LayoutParams) exposureValueText.getLayoutParams();
            exposureTextParams.height = textHeight;
            exposureTextParams.topMargin = 0;
            int textSize = ScreenUtils.px2dip(getApplication(), textHeight);
            exposureValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 5.0f * 3);
            offsetX = exposureTextParams.width / 2;
            // fpsCounter keeps the maximum and frameSize the minimum exposure compensation. The
            // label and restore code scale by these.
            fpsCounter = cameraManager.camera.getParameters().getMaxExposureCompensation();
            frameSize = cameraManager.camera.getParameters().getMinExposureCompensation();
        }
        // The listener is attached before the stored value is restored below, so that restore also
        // pushes compensation to the camera and moves the label.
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
                        // fromUser is ignored, so calls to setProgress made in code also change
                        // the camera exposure.
                        exposureProgress = exposureSeekBar.getProgress();
                        float exposurePercentage = exposureProgress / 100.0f;
                        setExposureCompensation(exposurePercentage);
                        exposureTextParams = (FrameLayout.LayoutParams) exposureValueText.getLayoutParams();
                        // move the value label along with the seek bar thumb
                        exposureTextParams.leftMargin = (int) ( (offsetY - 2 * margin) * exposurePercentage + gapLeft + margin - offsetX);
                        exposureValueText.setLayoutParams(exposureTextParams);
                        // The label shows compensation steps. With a max of 12, progress 75 shows
                        // 6. With a min of -12, progress 25 shows -6.
                        if (exposureProgress >= 50)
                        {
                            exposureValueText.setText(""
                                    + ((int) ((exposureProgress - 50) / 50.0f * fpsCounter)));
                        }else{
                            exposureValueText.setText(""
                                    + (- (int) ((exposureProgress - 50) / 50.0f * frameSize)));
                        }
                    }
                });
        if (exposureValue != 0) {
            exposureSeekBar.setProgress(exposureValue);
            if (exposureValue >= 0) {
                // This remaps a stored compensation onto the 0..100 bar. Value 6 with max 12 gives
                // progress 75, and the label then shows the raw value.
                exposureSeekBar.setProgress((int) (exposureValue / (fpsCounter * 1.0f) * 50.0f + 50));
                exposureValueText.setText(""
                                + exposureValue
                );
            }
        }
    }

    View leftPanel;
    View bottomPanel;
    View leftPanel2;
    View bottomPanel2;
    View overlayView;
    private void setupWhiteBalance(View view) {
        // Devices listing at most one mode get no white-balance controls at all.
        if (cameraManager.camera.getParameters().getSupportedWhiteBalance().size() <= 1) {
            view.findViewById(R.id.camera_wb_layout).setVisibility(View.GONE);
            view.findViewById(R.id.adjust_camera_wb_txt).setVisibility(View.GONE);
            return;
        }
        // The null checks bind each option once, so repeated calls do not reattach listeners.
        // Options the device lacks stay unbound.
        if (leftPanel == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                leftPanel = view.findViewById(R.id.adjust_camera_wb_auto);
                leftPanel.setVisibility(View.VISIBLE);
                leftPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(leftPanel);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    }
                });
            }
        }
        if (bottomPanel == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
                bottomPanel = view.findViewById(R.id.adjust_camera_wb_incandescent);
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(bottomPanel);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                    }
                });
            }
        }
        if (leftPanel2 == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                leftPanel2 = view.findViewById(R.id.adjust_camera_wb_daylight);
                leftPanel2.setVisibility(View.VISIBLE);
                leftPanel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(leftPanel2);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                    }
                });
            }
        }
        if (bottomPanel2 == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                bottomPanel2 = view.findViewById(R.id.adjust_camera_wb_fluorescent);
                bottomPanel2.setVisibility(View.VISIBLE);
                bottomPanel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(bottomPanel2);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                    }
                });
            }
        }
        if (overlayView == null) {
            if (cameraManager.camera.getParameters()
                    .getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
                overlayView = view.findViewById(R.id.adjust_camera_wb_cloudy_daylight);
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateWhiteBalanceSelection(overlayView);
                        setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                    }
                });
            }
        }
    }

    /**
     * Clears all bound options, then marks the given one. A null view just clears the selection.
     */
    private void updateWhiteBalanceSelection(View view) {
        if (leftPanel != null) {
            leftPanel.setSelected(false);
        }
        if (bottomPanel != null) {
            bottomPanel.setSelected(false);
        }
        if (leftPanel2 != null) {
            leftPanel2.setSelected(false);
        }
        if (bottomPanel2 != null) {
            bottomPanel2.setSelected(false);
        }
        if (overlayView != null) {
            overlayView.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }
    }

    private void hideIsoControl(View view) {
        view.findViewById(R.id.camera_iso_layout).setVisibility(View.GONE);
    }

    /**
     * The only callers are handlers bound in setupWhiteBalance, which binds only listed modes.
     * setParameters throws a RuntimeException for a mode the device rejects.
     */
    public void setWhiteBalance(String value) {
        Camera.Parameters params = cameraManager.camera.getParameters();
        List<String> whiteBalances = params.getSupportedWhiteBalance();
        params.setWhiteBalance(value);
        cameraManager.camera.setParameters(params);
    }

    public void setExposureCompensation(float ev) {
        Camera.Parameters params = cameraManager.camera.getParameters();
        int maxValue = params.getMaxExposureCompensation();
        int minValue = params.getMinExposureCompensation();
        // ev runs 0..1 with 0.5 as neutral. With max 12 and min -12, ev 0.75 gives 6 and ev 0.25
        // gives -6, truncated toward zero. When both limits are 0 the camera has no compensation,
        // and the value is always 0.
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
        // Splits srcPoints into dstPadding equal blocks and converts block srcPadding only.
        // dstPadding must be non-zero. dstPoints must reach the block end.
        int NUM_POINTS = srcPoints.length / dstPadding;

        for(int i = srcPadding*NUM_POINTS; i < (srcPadding+1)*NUM_POINTS; i++)
        {
            // Parity of the absolute index picks x or y, so a block must start at an even index.
            // Both branches reduce to x' = 2x - 1 and y' = 1 - 2y, so 0.75 maps to 0.5 as x and
            // -0.5 as y.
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

        // Every odd index is taken as y and then jumps two more, so each 4-float vertex has x and
        // y converted while z and w are skipped. The block start must be a multiple of 4 or the
        // pattern drifts onto z and w.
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
                i = i+2;
            }
        }
        return dstPoints;
    }
    private void logTakePhotoParams() {
        // When no sticker is set, the tag ends in "-sticker:null".
        onFilterSelected("takephoto-filter:" + filterName + "-sticker:" + (stickerMaterial != null ? stickerMaterial.getUniqueName() : null));
    }

    private CameraController cameraManager;
    protected FrameLayout frameContainer;
    protected int barHeight;
    private FrameLayout borderContainer;
    protected boolean isCapturing = false;
    protected String filterName;

    private SeekBar exposureSeekBar;
    boolean fastMode = false;
    int exposureProgress = 20;

    private TextView exposureValueText;
    private int fpsCounter;

    int offsetX = 0;
    int offsetY = 0;
    int gapLeft = 0;
    private FrameLayout.LayoutParams exposureTextParams;
    private int frameSize;
    private float rotationAngle;

    private FaceTrackConfig faceppHolder;
    private boolean frontCamera = true;
    private WBStickerMaterialRes stickerMaterial;

    private int exposureValue = 0;
    private float k = 0;
    /**
     * This default direction is horizontal, used until updateRotationFrame runs.
     */
    private float cosTheta = 1.f;
    private float sinTheta = 0.f;

    public static int cameraId = -1;

    private float faceScale = 1.0f;
    private int faceMode;
    private int aspectRatio = 0;

    float touchDownX;

    public static boolean drawBorderFlag = false;
    public void updateRotationFrame(final PointF center, final PointF chin, final PointF noseCenter, final PointF forehead) {
        // cosTheta is always positive, so (cosTheta, sinTheta) always points toward +x. The
        // callers reverse both signs when rotationAngle lies strictly between 90 and 270,
        // excluding exactly 180. For example, k = 1 gives cos and sin both about 0.7071.
        k = (chin.y - noseCenter.y) / (chin.x - noseCenter.x);
        cosTheta = (float)(1.0/Math.sqrt(k*k+1));
        sinTheta =  cosTheta*k;

        faceScale = 1.0f;
        // Only modes 1 and 2 enlarge the face scale. mapFaceStickerVertices also tests this field
        // against 1.528 to pick its height ratio.
        if (faceppHolder.mode == 1 || faceppHolder.mode == 2)
        {
            faceScale = 1.528f;
        }
        float angle = (float) angleBetween(forehead, center);
        rotationAngle = angle;
    }

    /**
     * Writes 16 floats per face into positions, starting at 16 * faceNum. positions must hold at
     * least 16 * (faceNum + 1) values, and its length divided by numFaces must be 16 so the
     * normalizer picks the same block.
     */
    public void mapFaceStickerVertices(PointF center, PointF chin, PointF noseCenter, PointF leftEar, PointF rightEar, Facepp.Face face_info, final
    float faceScale, final int faceNum, int numFaces, float[] positions, float[] mTexPositions)
    {
        // The faceScale parameter shadows the field. The width here uses the parameter, while the
        // ratio choice below reads this.faceScale from updateRotationFrame. For example, a
        // chin-to-nose distance of 0.05 at scale 1 gives halfFW 0.185.
        float halfFW = distanceBetween(chin, noseCenter) * (3.7f * faceScale);
        float ratio = 1.528f;
        // The ratio of half-height to half-width is about 0.5625 (aspectRatio 0) or 0.75 when the
        // stored faceScale is at least 1.528. Otherwise it is 2.0377536 (aspectRatio 0) or 1.528.
        // With halfFW 100, halfFH is about 56, 75, 204 or 153.
        if (this.faceScale >= 1.528f) {
            ratio = 1.0f / (aspectRatio == 0 ? 1.7777f : 1.333f);
        } else if (aspectRatio == 0)
            ratio = 2.0377536f;
        float halfFH = ratio * halfFW;

        float eye2NoseDistance = distanceBetween(leftEar, chin);
        float eye2NoseDistanceReverse = distanceBetween(rightEar, chin);

        // A/B are spread from p1 and C/D from p2, each by ±halfFH along (cosTheta, sinTheta).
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
            // With the left-ear distance at 0.08 and the right at 0.1, this is (1 - 0.8) * 0.3 =
            // 0.06, giving w = 1.06. Equal distances give 0, so every w stays 1. If the ratio
            // exceeds 1, tb_yaw is negative.
            tb_yaw = (1 - eye2NoseDistance / eye2NoseDistanceReverse)*0.3f;
        }else
        {
            right = 0;
            tb_yaw = (1 - eye2NoseDistanceReverse / eye2NoseDistance)*0.3f;
        }
        Log.i("lucamapping4", "face_info.yaw:" +face_info.yaw+" tb_yaw:"+tb_yaw);

        {
            // Vertex order is C, D, A, B, each stored as x, y, z = 0, w. With right == 1 the extra
            // w goes on C and A (offsets 3 and 11), otherwise on D and B (offsets 7 and 15).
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
        // The normalizer converts only x and y, leaving z and w of mTexPositions unwritten. The
        // four copies below carry w across; without them the yaw weighting would not reach
        // mTexPositions.
        normalizeCoordsSkipping(positions,mTexPositions,faceNum,numFaces);
        mTexPositions[16 * faceNum + 3] = positions[16 * faceNum + 3];
        mTexPositions[16 * faceNum + 7] = positions[16 * faceNum + 7];
        mTexPositions[16 * faceNum + 11] = positions[16 * faceNum + 11];
        mTexPositions[16 * faceNum + 15] = positions[16 * faceNum + 15];
    }

    public List<PointF> computeStickerCorners(PointF center, PointF chin, PointF noseCenter, PointF forehead) {
        // The upper centre lies 0.474 * nose-to-forehead * faceScale ahead of center, for example
        // 0.0474 for a distance of 0.1. The lower centre lies 1.1 * center-to-chin behind it.
        // Widths differ per side: l1 comes from the nose, l2 from the forehead.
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
        // The list is ordered A, B, D, C, which walks the quad perimeter, with the upper centre
        // appended as a fifth point.
        pointFs.add(pointF_A);
        pointFs.add(pointF_B);
        pointFs.add(pointF_D);
        pointFs.add(pointF_C);

        PointF central = new PointF(noseCenterAfterRotation.x, noseCenterAfterRotation.y);
        pointFs.add(central);
        return pointFs;
    }

    public List<PointF> computeAfPoints(PointF ro1, PointF ro2 , PointF ro3, PointF ro4) {
        float noseEyeDist = distanceBetween(ro3, ro4) * 0.32f * faceScale;
        // This local k shadows the field and comes from ro1-ro2 only. For example, k = -1 with
        // noseEyeDist 0.1 shifts both points by about (-0.0707, +0.0707).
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
            // The ro3-derived point comes first only for the front camera, so readers of the list
            // must follow frontCamera.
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
        // beta is clamped to [0.5, 2] for kappa only; l1 and l2 stay unclamped. kappa is 1 at beta
        // 1 and falls to 0.69 at either clamp, for example 1.31 - 0.62 at beta 2 and 0.38 + 0.31
        // at beta 0.5.
        float beta = l1/l2;
        float alpha = eyeDist * 0.45f;
        float kappa = 1.0f;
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
        // The top centre lies 1.98 * eyeDist * kappa from p0 and the lower one 0.45 * eyeDist,
        // both along rotationAngle.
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
        // The order here is A, B, C, D, not the perimeter order that computeStickerCorners
        // returns.
        loc.add(new PointF(x_A, y_A));
        loc.add(new PointF(x_B, y_B));
        loc.add(new PointF(x_C, y_C));
        loc.add(new PointF(x_D, y_D));

        return loc;
    }
}
