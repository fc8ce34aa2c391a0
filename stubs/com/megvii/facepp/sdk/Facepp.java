// Stand-in for the Megvii Face++ SDK (a native, licensed face-landmark library that can't be had
// here). Its licence stays in force: there is no licensed model on this host, so init() answers the
// SDK's licence error and getApiExpirationMillis() reports 0, unless a test's own call grants the
// licence. Once granted, detect() is a plain stand-in, not a detector: it reports one face whose
// landmarks are a generic frontal face laid out in the middle of the frame, in the SDK's 106-point
// order (81-point requests get a subset of the same points).
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

public class Facepp {

    public static final String LICENSE_ERROR = "MG_RETCODE_INVALID_LICENSE";

    private static long licenseExpiration;

    /** A test's own call: grants the licence until the given time. */
    public static void grantLicenseForTest(long expirationMillis) {
        licenseExpiration = expirationMillis;
    }

    public static void revokeLicenseForTest() {
        licenseExpiration = 0;
    }

    private static boolean licensed() {
        return licenseExpiration > System.currentTimeMillis();
    }

    public static long getApiExpirationMillis(Context context, byte[] model) {
        return licensed() ? licenseExpiration : 0;
    }

    public static class Face {
        public float confidence;
        public float pitch;
        public float yaw;
        public float roll;
        public Rect rect = new Rect();
        public PointF[] points;
    }

    public static class FaceppConfig {
        public int interval;
        public int minFaceSize;
        public int roi_left;
        public int roi_top;
        public int roi_right;
        public int roi_bottom;
        public int detectionMode;
        public int rotation;
    }

    /** The generic face, in a unit box (x left to right, y top to bottom), by landmark index. */
    private static final float[][] FACE_106 = new float[106][];
    /** The 106-point indices that make up the 81-point order. */
    private static final int[] SUBSET_81 = new int[81];

    static {
        for (int i = 0; i <= 32; i++) {
            double t = Math.PI * i / 32;
            FACE_106[i] = new float[] {(float) (0.5 - 0.5 * Math.cos(t)), (float) (0.35 + 0.65 * Math.sin(t))};
        }
        float[][] rest = {
                // 33-37 left brow top, 38-42 right brow top
                {0.12f, 0.30f}, {0.19f, 0.26f}, {0.27f, 0.25f}, {0.35f, 0.26f}, {0.42f, 0.28f},
                {0.58f, 0.28f}, {0.65f, 0.26f}, {0.73f, 0.25f}, {0.81f, 0.26f}, {0.88f, 0.30f},
                // 43-46 nose bridge, 47-51 nose bottom
                {0.50f, 0.36f}, {0.50f, 0.45f}, {0.50f, 0.54f}, {0.50f, 0.62f},
                {0.40f, 0.66f}, {0.45f, 0.68f}, {0.50f, 0.69f}, {0.55f, 0.68f}, {0.60f, 0.66f},
                // 52-57 left eye, 58-63 right eye
                {0.15f, 0.42f}, {0.22f, 0.39f}, {0.34f, 0.39f}, {0.40f, 0.42f}, {0.34f, 0.45f}, {0.22f, 0.45f},
                {0.60f, 0.42f}, {0.66f, 0.39f}, {0.78f, 0.39f}, {0.85f, 0.42f}, {0.78f, 0.45f}, {0.66f, 0.45f},
                // 64-67 left brow bottom, 68-71 right brow bottom
                {0.14f, 0.32f}, {0.22f, 0.30f}, {0.30f, 0.29f}, {0.40f, 0.31f},
                {0.60f, 0.31f}, {0.70f, 0.29f}, {0.78f, 0.30f}, {0.86f, 0.32f},
                // 72-74 left eye top, bottom, centre; 75-77 right eye top, bottom, centre
                {0.28f, 0.38f}, {0.28f, 0.46f}, {0.28f, 0.42f},
                {0.72f, 0.38f}, {0.72f, 0.46f}, {0.72f, 0.42f},
                // 78-83 nose sides, left and right
                {0.45f, 0.40f}, {0.55f, 0.40f}, {0.43f, 0.52f}, {0.57f, 0.52f}, {0.39f, 0.62f}, {0.61f, 0.62f},
                // 84-95 outer lip from the left corner over the top and back under the bottom
                {0.35f, 0.80f}, {0.39f, 0.77f}, {0.44f, 0.755f}, {0.50f, 0.765f}, {0.56f, 0.755f}, {0.61f, 0.77f},
                {0.65f, 0.80f}, {0.61f, 0.835f}, {0.56f, 0.855f}, {0.50f, 0.86f}, {0.44f, 0.855f}, {0.39f, 0.835f},
                // 96-103 inner lip
                {0.38f, 0.80f}, {0.44f, 0.79f}, {0.50f, 0.792f}, {0.56f, 0.79f},
                {0.62f, 0.80f}, {0.56f, 0.81f}, {0.50f, 0.812f}, {0.44f, 0.81f},
                // 104, 105 pupils
                {0.28f, 0.42f}, {0.72f, 0.42f},
        };
        System.arraycopy(rest, 0, FACE_106, 33, rest.length);
        int n = 0;
        for (int i = 0; i <= 32; i += 2) SUBSET_81[n++] = i;
        for (int i = 33; n < 81; i++) SUBSET_81[n++] = i;
    }

    private FaceppConfig config = new FaceppConfig();
    private boolean initialised;

    /** null on success, otherwise the SDK's error text. */
    public String init(Context context, byte[] model) {
        initialised = licensed() && model != null;
        return initialised ? null : LICENSE_ERROR;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    /** Never null: no face unless the licence was granted and init succeeded. */
    public Face[] detect(byte[] image, int width, int height, int imageMode) {
        if (!initialised || image == null) {
            return new Face[0];
        }
        Face face = new Face();
        boolean turned = config.rotation % 180 != 0;
        int frameWidth = turned ? height : width;
        int frameHeight = turned ? width : height;
        face.confidence = 1f;
        int size = Math.min(frameWidth, frameHeight) / 2;
        int left = (frameWidth - size) / 2;
        int top = (frameHeight - size * 5 / 4) / 2;
        face.rect.set(left, top, left + size, top + size * 5 / 4);
        return new Face[] {face};
    }

    public void getLandmark(Face face, int pointCount) {
        face.points = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            float[] p = FACE_106[pointCount == 81 ? SUBSET_81[i] : i];
            face.points[i] = new PointF(face.rect.left + p[0] * face.rect.width(), face.rect.top + p[1] * face.rect.height());
        }
    }

    public void get3DPose(Face face) {
        face.pitch = 0f;
        face.yaw = 0f;
        face.roll = 0f;
    }

    public void release() {
        initialised = false;
    }
}
