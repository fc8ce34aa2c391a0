package meltavik.best.libfacestickercamera.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.engine.camera.StickerHolder;
import meltavik.best.libfacestickercamera.filter.FaceLocationFilter;
import meltavik.best.libfacestickercamera.filter.effect.FaceEyeScaleFilter;
import meltavik.best.libfacestickercamera.render.GPUStickerImage;
import meltavik.best.libfacestickercamera.resource.facemesh.FacePoints2;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.utils.FaceMatrixBuilder;
import meltavik.best.libfacestickercamera.utils.TextResourceReader;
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
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarView;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.face.sensor.util.OrientationSensor;
import com.megvii.facepp.sdk.Facepp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.photoart.instafilter.InstaFilterUtil;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.util.ScreenUtils;

public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {
	public static int cameraId = -1;
    public static boolean drawBorderFlag = false;

	private GPUStickerImage stickerImage;
	private StickerHolder cameraHelper;
	private CameraController cameraManager;
	private Camera.Size previewSize;
	private Bitmap capturedBitmap;
	private int screenWidth;
	private View menuRatio;
	private ImageView flashIcon;
	private ImageView gridIcon;
	private ImageView beautyIcon;
	private View bottomFilterView;
	private boolean isVignetteOn;
	private GLSurfaceView glView;
	private FilterBarView filterBar;
	private View captureButtonView;
	private ImageView borderButton;
	private View countdownButton;
	private FrameLayout borderContainer;
	private LinearLayout bottomBar2;
	private ShowMessage messageView;
	private TakePictureLightView lightFlashView;
	private CountDownTimerView countDownView;
	private CircleTimer circleTimer;
	private int previewWidth;
	private int previewHeight;
	private ImageView effectIcon;
	private FrameLayout adjustImageLayout;
	private View bottomBar;
	private FaceEyeScaleFilter beautyFilter;
	private FaceLocationFilter filterE;
	private int[] slimPointIndexes;
	private Bitmap beautyOffBitmap;
	private View settingButton;
	private View beautyToggleButton;
	private ImageView focusIcon;
	private CameraGridView gridView;
	private ImageView borderTopAnim;
	private String flashMode;
	private CircularProgressView progressView;
	private long recordStartTime;
	private ExecutorService executor;
	private String videoPath;
	private File videoFile;
	private int cameraRotation;
	private Facepp faceDetector;
	private OrientationSensor faceppHolder;
	private boolean cameraReady;
	private boolean facesEnabled;
	private ImageView backButton;
	private ImageView iconB;
	private ImageView iconC;
	private ImageView iconD;
	private ImageView albumButton;
	private View topbarBackLayout;
	private View beautyButton;
	private View filterButton;
	private View overlayView2;
	private View borderButton2;
	private CameraToolsView cameraTools;
	private String closeAction;
	private CameraRadioView cameraRadioView;
	private ImageView flashIcon2;
	private ImageView countdownView;
	private MyImageView beautyButton2;
	private FrameLayout faceHintLayout;
	private FrameLayout borderAnimLayout;
	private ViewGroup filterHintContainer;
	private int savedState;
	protected FrameLayout frameContainer;
	protected FrameLayout bottomContainer;
	protected Bitmap filterSampleBitmap;
	protected FSBorderInfo borderInfo;

    protected boolean isCapturing = false;
	protected float captureInterval = 0.0f;
	protected int cameraMode = 1;
	protected int captureState = 0;
	protected List<byte[]> frameBuffers = new ArrayList<>();
	protected List<GPUFilterType> filterTypes = new ArrayList<GPUFilterType>();
	protected List<Boolean> flagList = new ArrayList<Boolean>();
	protected int animDuration = 300;
	protected int countdownSeconds = 0;
	float lastX;
	float lastY;
	float touchDownX;
	float touchDownY;

	String cameraParams;
	boolean actionPending = false;
	long lastTapTime = 0;
	private boolean waitingForCamera = false;
	private boolean destroyed = false;
	private float landmarkScale = 1.0f;
	private float zoomStep = 0.1f;
	private float ratioValue = 0.0f;
	private int faceRows = 2;
	private boolean frontCamera = true;
	private boolean isTorchEnabled = false;
	private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
	private boolean isBeautyOn = false;
	private List<int[]> capturedPixels = new ArrayList<int[]>();
	private int captureWidth = 0;
	private int captureHeight = 0;
	private int ratioMode = 0;
	private int faceImageWidth = 0;
	private int faceImageHeight = 0;
	private volatile boolean detectPending = false;
	private boolean extraLandmarks = false;
	private boolean lowMemory = false;
	private long maxRecordMillis = 10000L;
	private boolean longPressPending = false;
	private boolean isRecording = false;
	private boolean highApi = false;
	/**
	 * Field initializers run in declaration order and cameraRotation is still 0 here, so
	 * initialSize starts at 0 until the first frame sets it.
	 */
	int initialSize = cameraRotation;

	private volatile String faceInitResult = "NotInitSuccess";

	Runnable delayedStartTask = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				uiHandler.sendEmptyMessage(26728);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	private boolean longRecordStarted = false;
	private Runnable videoStartTask = new Runnable() {
		@Override
		public void run() {
			executor.execute(recordVideoTask);
		}
	};
	private boolean hasFaces = false;

	private class VignetteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("vignette");
			// The tools-row icon is swapped to match, and the new state is stored through
			// CameraSettings.setMirrored.
			if (isVignetteOn) {
				flashIcon.setImageBitmap(vignetteOffBitmap);
				isVignetteOn = false;
			} else {
				flashIcon.setImageBitmap(vignetteOnBitmap);
				isVignetteOn = true;
			}
			CameraSettings.setMirrored(isVignetteOn);
			// The filter chain is only rebuilt here while beauty mode is off.
			if (!isBeautyOn) {
				updateFilterChain();
			}
		}
	}

	private class GridLineClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick("gridline");
			// Grid visibility is stored in CameraSettings under the flash flag and toggled from
			// its stored value, not from the view's current visibility.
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

	private void initViews() {
		Log.i("LibStickerCamera", "camera init total1:" + Runtime.getRuntime().totalMemory());
		previewWidth =  ScreenUtils.getScreenWidth(getApplicationContext());
		previewHeight =  ScreenUtils.getScreenHeight(getApplicationContext());

		glView = (GLSurfaceView) findViewById(R.id.camera_preview);

		stickerImage = new GPUStickerImage(getApplicationContext());
		stickerImage.setGLSurfaceView(glView, Boolean.valueOf(false));
		stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
		stickerImage.setRenderCompleteListener(new GPUStickerImage.RenderCompleteListener() {
			@Override
            public void onRenderComplete() {
                // Cleared from the render callback. The field is volatile so the change is seen
                // across threads.
                detectPending = false;
            }
		});
		stickerImage.setFrameListener(new GPUStickerImage.FrameListener() {
			@Override
			public void onFrameAvailable(final byte[] img) {
				if (img != null) {
					uiHandler.post(new Runnable() {
						public void run() {
							faceImageWidth = cameraManager.frameWidth;
							faceImageHeight = cameraManager.frameHeight;
							final float faceImageWidthD = faceImageWidth;
							final float faceImageHeightD = faceImageHeight;
							int faceOri = faceppHolder.orientation;
							// Maps the sensor orientation to the angle handed to
							// setDetectRotation. For example, cameraRotation 270 with orientation
							// 3 gives 360 - 270 = 90, and orientation 1 always gives 0. Any other
							// orientation value keeps the previous initialSize.
							if (faceOri == 0) {
								initialSize = cameraRotation;
							} else if (faceOri == 1) {
								initialSize = 0;
							} else if (faceOri == 2) {
								initialSize = 180;
							} else if (faceOri == 3) {
								initialSize = 360 - cameraRotation;
							}
							Log.i("niloroation","orientation:" + faceOri+ "  Angle:" + cameraRotation);

							// Detection only runs while faceInitResult is null. Any non-null
							// value, including the initial "NotInitSuccess", skips this frame
							// before rotation or detection happens.
							if (faceInitResult != null) {
								return;
							}

							setDetectRotation(initialSize);

							long time_before = System.currentTimeMillis();
							// Detection runs on the UI thread inside this posted Runnable, so a
							// slow detect call stalls the UI for that frame. The logged timing
							// shows how long.
							final Facepp.Face[] faces = faceDetector.detect(img, (int)faceImageWidthD, (int)faceImageHeightD, 2);
							long time_after = System.currentTimeMillis();
							Log.i("timedetect", "time_after - time_before :"
									+ (time_after - time_before));
							if (faces.length > 0) {
								faceHintLayout.setVisibility(View.GONE);
							}
							hasFaces = faces.length > 0;

							final int count = faces.length;
							// at most two faces are rendered with the extra landmark grids
							final int cc = count > 2 ? 2 : count;
							// sampleCount gets the full face count, while the grid arrays below
							// are sized for at most cc faces.
							FacePoints2.sampleCount = count;
							// Each face owns a block of 2 * length floats in these arrays,
							// starting at length*2*i. For example, with a 10-entry index table
							// face 1 starts at float 20.
							final float[] grid = new float[2 * cc * FacePoints2.emptyIndicesB.length];
							final float[] faces2 = new float[2 * cc * FacePoints2.emptyIndicesE.length];
							final float[] faces3 = new float[2 * cc * FacePoints2.emptyIndicesH.length];
							final float[] grid_mid = new float[2 * cc * FacePoints2.emptyIndicesB.length];
							final float[] faces2_mid = new float[2 * cc * FacePoints2.emptyIndicesE.length];
							final float[] faces3_mid = new float[2 * cc * FacePoints2.emptyIndicesH.length];
							// coords and matrices are sized for every detected face, not clamped
							// to cc like the grids above.
							final float[] coords = new float[FacePoints2.gridCoords.length * count];
							final float[] coords_mid = new float[FacePoints2.gridCoords.length * count];
							final float[][] matrices = new float[faceRows][FacePoints2.gridCoords.length * count];

							// Each face takes 212 floats, 106 (x, y) pairs, so point n of face i
							// sits at i*212 + 2n. With no faces one empty block is still
							// allocated, so the array is never zero-length.
							final float[] landmarks = faces.length == 0 ? new float[212]
									: new float[faces.length * 212];

							if(faces != null )
							{

								touchDownX = 0;
								if(faces.length >= 0) {
									for (int i = 0; i < faces.length; ++i) {
										if (facesEnabled) {
											// In 81-point mode only the first 162 floats of the
											// face's block are written, and the rest of its 212
											// stay 0.
											faceDetector.getLandmark(faces[i], 106);
										} else {
											faceDetector.getLandmark(faces[i], 81);
										}

										if (cameraReady) {
											// Pose angles are only filled when cameraReady is set.
											// Otherwise pitch, yaw and roll keep whatever the
											// detector left in the face.
											faceDetector.get3DPose(faces[i]);
										}

										// These fields end up holding the pose and confidence of
										// the last face in the array, not the first. touchDownX is
										// reset to 0 for each frame before the loop.
										touchDownY = faces[i].pitch;
										lastX = faces[i].yaw;
										lastY = faces[i].roll;
										touchDownX = faces[i].confidence;
										// map the landmarks to normalized preview coordinates for the device orientation and camera facing
										if (faceOri==1) {
											// The point's x is divided by the frame height and its
											// y by the frame width, so the axes swap between frame
											// and preview. For example, front camera, point (300,
											// 120) in a 640x480 frame gives (1 - 120/480, 1 -
											// 300/640) = (0.75, 0.53125).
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

									touchDownY = 0;
									lastX = 0;
									lastY = 0;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Calendar.getInstance().getTimeInMillis();

										if(count >= 0) {
											for (int i = 0; i < count; i++) {
												// Offsets are twice the point number. 86 is point
												// 43, 62 is point 31, 2 is point 1 and 32 is point
												// 16, each read as an (x, y) pair.
												updateRotationFrame(new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]),
														new PointF(landmarks[i*212 + 62] , landmarks[i*212 + 62+1]),
														new PointF(landmarks[i*212 + 2] , landmarks[i*212 + 2 + 1]),
														new PointF(landmarks[i*212 + 32] , landmarks[i*212  + 32 + 1]));
												// The first point is the midpoint of points 45 and
												// 46: x averages offsets 90 and 92, y averages 91
												// and 93.
												mapFaceStickerVertices(new PointF( ( landmarks[i*212 + 90] +  landmarks[i*212 + 92]) / 2,
																( landmarks[i*212 + 91] +  landmarks[i*212 + 93]) / 2),
														new PointF(landmarks[i*212 + 86] , landmarks[i*212 + 86+1]),
														new PointF(landmarks[i*212 + 98] , landmarks[i*212 + 98+1]),
														new PointF(landmarks[i*212 + 210] , landmarks[i*212 + 210 + 1]),
														new PointF(landmarks[i*212 + 208] , landmarks[i*212  + 208 + 1]),
														faces[i], landmarkScale, i, count, coords_mid, coords);

												// Face matrices are only rebuilt while ratioValue is
												// exactly 4.0f.
												if (ratioValue == 4.0f) {
													FaceMatrixBuilder.buildFaceMatrices(coords, coords_mid, matrices, i, count, faceRows,
															faceImageWidthD, faceImageHeightD, landmarks);
												}
												// These static vectors are shared and hold only the
												// first face's points. Later faces never overwrite
												// them.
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

												if (extraLandmarks && i < cc) {

													// The three helper lists feed the computed slots
													// (301-305, 401-402, 501-504) used in the loops
													// below. Each list must have at least as many points
													// as the highest slot it serves.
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
															// On the back camera the landmark index comes from
															// emptyIndicesA at the same position k, so
															// emptyIndicesA must be at least as long as
															// emptyIndicesB. The same pairing holds for D with E
															// and G with H.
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
													// face's block is filled, with cc as the face total.
													normalizeCoordsEven(grid, grid_mid, i, cc);
													normalizeCoordsEven(faces2, faces2_mid, i, cc);
													normalizeCoordsEven(faces3, faces3_mid, i, cc);
												}
												
												if (i == 0 ) {
													// tempQuad1 takes points 105 and 104 of the first
													// face only. The eye-scale filter below reads it
													// every frame.
													FacePoints2.tempQuad1[0] = landmarks[i*212 + 210];
													FacePoints2.tempQuad1[1] = landmarks[i*212 + 210 + 1];
													FacePoints2.tempQuad1[2] = landmarks[i*212 + 208];
													FacePoints2.tempQuad1[3] = landmarks[i*212 + 208 + 1];
												}
											}

									if (count > 0) {
										// The slim-face filter is built lazily on the first frame
										// with a face. Its shader and point indexes come from
										// assets, parsed with fastjson, and the filter chain is
										// rebuilt once so the new filter joins it.
										if (filterE == null) {
											String caa = TextResourceReader.readAssetText(getApplicationContext(),
													"slim/slimface_fragment_shader.glsl");
											String strFp = TextResourceReader.readAssetText(getApplicationContext(),
													"slim/slimface_params.txt");
											FacePointsIndexParam indexParam = JSON.parseObject(strFp,
													FacePointsIndexParam.class);
											slimPointIndexes = indexParam.getPointindexarray();
											filterE = new FaceLocationFilter(caa, slimPointIndexes.length);
											filterE.setRatio(0.4f);
											Log.i("nilobug", "slimFaceFilter == null  new slimFaceFilter");
											updateFilterChain();
										}

										for(int j = 0 ;j< slimPointIndexes.length;j++){
											// Slim locations always come from faces[0] with the
											// back-camera-free mapping 1 - x/height, 1 - y/width.
											// They ignore orientation and camera facing.
											float tx = (1-faces[0].points[slimPointIndexes[j]].x/faceImageHeightD);
											float ty = (1-faces[0].points[slimPointIndexes[j]].y/faceImageWidthD);
											filterE.setLocation(j, new float[]{tx, ty});
											Log.i("nilobug", "slimFaceFilter for j:"+j +"  x:"+tx+" y:"+ty);
										}
									}

									if(count > 0)
									{
										// The filter chain is rebuilt only when the eye-scale
										// filter is first created. After that only its face count
										// and quad are refreshed each frame.
										if(beautyFilter == null)
										{
											beautyFilter = new FaceEyeScaleFilter();
											beautyFilter.setFaceSize(cc);
											beautyFilter.setFaceOne(FacePoints2.tempQuad1);
											updateFilterChain();
										}
										beautyFilter.setFaceSize(cc);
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

			@Override
			public void onFrameCaptured(int[] pixels, int width, int height) {
				// A torch switched on for the capture is turned off as soon as the frame arrives.
				if (isTorchEnabled) {
					flashMode = Camera.Parameters.FLASH_MODE_OFF;
					cameraManager.setFlashMode(flashMode);
				}

				StickerCameraActivity.this.captureWidth = width;
				StickerCameraActivity.this.captureHeight = height;
				// Multi-photo borders collect one pixel array per shot. ratioMode counts shots
				// taken so far and is compared with the border's photo count.
				if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
					capturedPixels.add(pixels);
					ratioMode += 1;
					Log.i("nilop", "now currentPhotoNum：" + ratioMode);
					// 收集到borderInfo.getPhotoNum()张照片
					if (ratioMode == borderInfo.getPhotoNum()) {
						// Cropping and filtering all collected shots runs off the UI thread. The
						// rendered Bitmap is then handed to onCameraBitmap from this background
						// thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Log.i("nilop", "currentPhotoNum：" + ratioMode);
								for (int i = 0; i < borderInfo.getPhotoNum(); i++) {
									int[] pixels = capturedPixels.get(i);
									cropFrameBitmap(pixels, i + 1, captureWidth, captureHeight);
								}
								if (closeAction != null && "close".equals(closeAction)) {
									Bitmap bitmap = StickerCameraActivity.this.flipBitmap(capturedBitmap, false);
									// The source is recycled only when flipBitmap produced a
									// different Bitmap, so a shared instance is never freed under
									// the result.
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
						// Fewer shots than the border needs: the handler is signalled to take the
						// next one.
						uiHandler.sendEmptyMessage(22616);
					}
				} else {
					Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
					Log.i("nilobb", "preview_bitmap_result  w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
					if (closeAction != null && "close".equals(closeAction)) {
						// In the single-photo "close" path the flipped Bitmap is delivered only
						// when flipBitmap returned a different, unrecycled Bitmap. An identical
						// result delivers nothing.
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

	    // A single-thread executor runs recording tasks one after another, never in parallel.
	    executor = Executors.newSingleThreadExecutor();
		progressView = (CircularProgressView) findViewById(R.id.mCapture);
		// The progress ring spans maxRecordMillis, 10000 ms, so a full ring is 10 s of video.
		progressView.setTotal((int) maxRecordMillis);
		// Ring colors are ARGB. 0x33FFFFFF is white at about 20% alpha.
		progressView.setmNormalColor(0x33FFFFFF);
		progressView.setmSecondColor(0xFFFFFFFF);
		progressView.setmVideoProcessColor(0xFFF67B92);
		progressView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The preview size is looked up on every press. Long-press recording is
						// only armed when highApi is set and a size was found.
						previewSize = findPreviewSize(screenWidth);
						if (highApi && previewSize != null) {
							// a press held longer than 800 ms starts video recording
							new Thread(new Runnable() {
								public void run() {
									// longPressPending doubles as the "still held" flag. ACTION_UP
									// clears it, so a release before the 800 ms sleep ends cancels
									// the recording.
									longPressPending = true;
									try {
										Thread.sleep(800);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Recording is also skipped while beauty mode is on.
									if (longPressPending && !isBeautyOn) {
										uiHandler.sendEmptyMessage(25957);
										videoFile = createOutputFile(2);
										videoPath = videoFile.getPath();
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
						// and saved through onStickerSelected. No recording at all means a photo
						// is taken. Recording begun but too short is stopped and its pending start
						// task removed, without saving.
						if (longRecordStarted) {
							Log.i("nilov", "已经进入视频的录制，且已经录制过1S以上了");
							longPressPending = false;
							uiHandler.sendEmptyMessage(26214);
							progressView.removeCallbacks(videoStartTask);
							onStickerSelected("record_video");
						} else if (!isRecording) {
							Log.i("nilov", "没有进入视频录制");
							longPressPending = false;
							disableCameraBorder();

							// The shutter is disabled on every photo path so a second release
							// cannot start another capture during this one.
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
				// Returning false lets the view's own touch handling run as well.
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

		loadBitmaps();

		// top bar back layout
		topbarBackLayout = findViewById(R.id.ly_camera_topbar_back);
		topbarBackLayout.setOnClickListener(new MenuClickListener());
		backButton = (ImageView) findViewById(R.id.img_camera_topbar_back);

		// top bar album layout
		borderButton2 =
				findViewById(R.id.ly_camera_topbar_album);
		borderButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCaptureStart();
			}
		});

		// top bar ratio layout
		beautyButton = findViewById(R.id.ly_camera_topbar_radio);
		beautyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRatioPopup(v);
			}
		});

		albumButton = (ImageView) findViewById(R.id.img_camera_topbar_album);

		iconB = (ImageView) findViewById(R.id.img_camera_topbar_radio);

		// top bar more layout
		filterButton = findViewById(R.id.ly_camera_topbar_more);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToolsPopup(v);
			}
		});
		iconC = (ImageView) findViewById(R.id.img_camera_topbar_more);

		// top bar switch layout
		overlayView2 = findViewById(R.id.ly_camera_topbar_switch);
		overlayView2.setOnClickListener(new CameraSwitchClickListener());
		iconD = (ImageView) findViewById(R.id.img_camera_topbar_switch);

		// camera tools popup
		cameraTools = new CameraToolsView(this);
		captureButtonView = cameraTools.flashLayout;
		captureButtonView.setOnClickListener(new FlashClickListener());
		flashIcon2 = cameraTools.flashIcon;

		beautyToggleButton = cameraTools.beautyLayout;
		beautyToggleButton.setOnClickListener(new BeautyToggleListener());
		beautyIcon = cameraTools.beautyIcon;
		// While lowMemory is false, the beauty toggle starts greyed out (text alpha 0x4C, about
		// 30%) and not clickable.
		if (!lowMemory) {
			beautyIcon.setImageBitmap(beautyOffBitmap);
			cameraTools.beautyText.setTextColor(0x4CFFFFFF);
			beautyToggleButton.setClickable(false);
		}

		countdownButton = cameraTools.countdownLayout;
		countdownButton.setOnClickListener(new CountdownClickListener());
		countdownView = cameraTools.countdownIcon;

		bottomFilterView = cameraTools.vignetteLayout;
		bottomFilterView.setOnClickListener(new VignetteClickListener());
		flashIcon = cameraTools.vignetteIcon;

		menuRatio = cameraTools.gridLineLayout;
		menuRatio.setOnClickListener(new GridLineClickListener());
		gridIcon = cameraTools.gridLineIcon;

		bottomBar = cameraTools.tapModeLayout;
		bottomBar.setOnClickListener(new TapModeClickListener());
		focusIcon = cameraTools.tapModeIcon;

		settingButton = cameraTools.settingLayout;
		settingButton.setOnClickListener(new SettingClickListener());

		frameContainer = (FrameLayout) findViewById(R.id.toolbar);
		bottomBar2 = (LinearLayout) findViewById(R.id.bottom_tool);
		borderTopAnim = (ImageView) findViewById(R.id.camera_border_top_anim);
		borderButton = (ImageView) findViewById(R.id.camera_border);
		borderButton.setOnClickListener(new ShutterClickListener());

		View cameraAlbumButton = findViewById(R.id.camera_select_photo);
		cameraAlbumButton.setOnClickListener(new ShareNavigateListener());

		View cameraFilterButton = findViewById(R.id.camera_filter);
		cameraFilterButton.setOnClickListener(new BottomFilterClickListener());
		effectIcon = (ImageView) findViewById(R.id.camera_filter);

		View cameraRandom = findViewById(R.id.camera_random_filter);
		cameraRandom.setOnClickListener(new RandomFilterClickListener());

		filterSampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

		circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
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

		filterBar = null;
		layoutCameraViews();

		gridView = (CameraGridView) findViewById(R.id.grid_line_layout);

		borderAnimLayout = (FrameLayout) findViewById(R.id.ly_camera_border_anim);
		cameraRadioView = new CameraRadioView(this);
		cameraRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, BMWBImageRes res) {
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
				borderInfo.setup(previewWidth, previewHeight, borderType);

				CameraSettings.setBorderType(borderType);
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

}
